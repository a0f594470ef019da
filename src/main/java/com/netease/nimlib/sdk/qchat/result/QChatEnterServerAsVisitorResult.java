/*
 * Reports an attempt to enter servers as a visitor by listing only the server ids that failed.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 以游客身份进入服务器的结果
 */
public class QChatEnterServerAsVisitorResult implements Serializable {

    /**
     * The elements are boxed Longs, so compare ids with equals rather than ==. Outside the small
     * cached range, == compares references.
     */
    private final List<Long> failedServerIds;

    public QChatEnterServerAsVisitorResult(List<Long> failedServerIds) {
        this.failedServerIds = failedServerIds;
    }

    public List<Long> getFailedServerIds() {
        return failedServerIds;
    }

    @Override
    public String toString() {
        return "QChatEnterServerAsVisitorResult{" +
                "failedServerIds=" + failedServerIds +
                '}';
    }
}
