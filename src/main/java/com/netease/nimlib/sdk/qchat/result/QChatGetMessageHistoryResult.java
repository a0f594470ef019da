/*
 * Holds a list of history messages with no paging fields. The constructor stores the reference
 * given and getMessages returns that same list, so its order is whatever the builder supplied.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 查询历史消息的结果
 */
public class QChatGetMessageHistoryResult implements Serializable {

    private final List<QChatMessage> messages;

    public QChatGetMessageHistoryResult(List<QChatMessage> messages) {
        this.messages = messages;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "QChatGetMessageHistoryResult{" +
                "messages=" + messages +
                '}';
    }
}
