/*
 * Holds the server IDs a visitor subscription failed for, as Long values; the constructor stores
 * the list reference, and getFailedList returns it unchanged.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 游客订阅服务器的结果
 */
public class QChatSubscribeServerAsVisitorResult implements Serializable {

    private final List<Long> failedList;

    public QChatSubscribeServerAsVisitorResult(List<Long> failedList) {
        this.failedList = failedList;
    }

    public List<Long> getFailedList() {
        return failedList;
    }

    @Override
    public String toString() {
        return "QChatSubscribeServerAsVisitorResult{" +
                "failedList=" + failedList +
                '}';
    }
}
