/*
 * Result of clearing unread state on servers: which server IDs succeeded, which failed, and a
 * timestamp, each fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 清空服务器未读的结果
 */
public class QChatServerMarkReadResult implements Serializable {

    /**
     * The two lists are stored separately by reference; nothing here checks that an ID appears in
     * only one of them.
     */
    private final List<Long> successServerIds;

    private final List<Long> failedServerIds;

    /**
     * Primitive, so unlike the lists it can never be null; the caller must always supply a value.
     */
    private final long timestamp;

    public QChatServerMarkReadResult(List<Long> successServerIds, List<Long> failedServerIds, long timestamp) {
        this.successServerIds = successServerIds;
        this.failedServerIds = failedServerIds;
        this.timestamp = timestamp;
    }

    public List<Long> getSuccessServerIds() {
        return successServerIds;
    }

    public List<Long> getFailedServerIds() {
        return failedServerIds;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "QChatServerMarkReadResult{" +
                "successServerIds=" + successServerIds +
                ", failedServerIds=" + failedServerIds +
                ", timestamp=" + timestamp +
                '}';
    }
}
