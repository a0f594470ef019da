/*
 * Wraps a map from message id to a mention flag, passed in unchanged at construction and returned
 * by reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.Map;

/**
 * 一组消息是否@了自己（消息 uuid -> 是否）
 */
public class QChatAreMentionedMeMessagesResult implements Serializable {

    /**
     * The values are boxed Booleans, so get on an id not in the map returns null rather than
     * false, and unboxing that result directly throws NullPointerException.
     */
    private final Map<String, Boolean> result;

    public QChatAreMentionedMeMessagesResult(Map<String, Boolean> result) {
        this.result = result;
    }

    public Map<String, Boolean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "QChatAreMentionedMeMessagesResult{" +
                "result=" + result +
                '}';
    }
}
