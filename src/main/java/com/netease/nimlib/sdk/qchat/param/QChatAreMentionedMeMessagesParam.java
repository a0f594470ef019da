/*
 * Immutable wrapper for a list of messages to check for mentions of the current user.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import java.util.List;

/**
 * 查询一组消息是否@了自己
 */
public class QChatAreMentionedMeMessagesParam {

    private final List<QChatMessage> messages;

    /**
     * Keeps the caller's list instance; null or empty is accepted without a check.
     */
    public QChatAreMentionedMeMessagesParam(List<QChatMessage> messages) {
        this.messages = messages;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "QChatAreMentionedMeMessagesParam{" +
                "messages=" + messages +
                '}';
    }
}
