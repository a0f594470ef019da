/*
 * Names the thread root message whose messages are queried, plus an optional query option that is
 * set after construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQueryOption;

/**
 * 查询 thread 根消息下的消息
 */
public class QChatGetThreadMessagesParam {

    private final QChatMessage message;

    /**
     * Not final and not set by the constructor, so it stays null unless setMessageQueryOption is
     * called, and toString then prints null.
     */
    private QChatMessageQueryOption messageQueryOption;

    public QChatGetThreadMessagesParam(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public QChatMessageQueryOption getMessageQueryOption() {
        return messageQueryOption;
    }

    public void setMessageQueryOption(QChatMessageQueryOption messageQueryOption) {
        this.messageQueryOption = messageQueryOption;
    }

    @Override
    public String toString() {
        return "QChatGetThreadMessagesParam{" +
                "message=" + message +
                ", messageQueryOption=" + messageQueryOption +
                '}';
    }
}
