/*
 * Wraps the typing event returned by a send; the event is stored once, returned by reference and
 * printed through its own toString, so a null event prints "null".
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatTypingEvent;

import java.io.Serializable;

/**
 * 发送正在输入事件的结果
 */
public class QChatSendTypingEventResult implements Serializable {

    private final QChatTypingEvent typingEvent;

    public QChatSendTypingEventResult(QChatTypingEvent typingEvent) {
        this.typingEvent = typingEvent;
    }

    public QChatTypingEvent getTypingEvent() {
        return typingEvent;
    }

    @Override
    public String toString() {
        return "QChatSendTypingEventResult{" +
                "typingEvent=" + typingEvent +
                '}';
    }
}
