/*
 * Holds the server IDs that failed to subscribe; it has the same shape as the visitor variant, one
 * Long list stored and returned by reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅服务器的结果
 */
public class QChatSubscribeServerResult implements Serializable {

    private final List<Long> failedList;

    public QChatSubscribeServerResult(List<Long> failedList) {
        this.failedList = failedList;
    }

    public List<Long> getFailedList() {
        return failedList;
    }

    @Override
    public String toString() {
        return "QChatSubscribeServerResult{" +
                "failedList=" + failedList +
                '}';
    }
}
