/*
 * Reports which server IDs a visitor's leave request failed for; the list is kept by reference, so
 * callers still see an empty list and a null one as different.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 游客离开服务器的结果
 */
public class QChatLeaveServerAsVisitorResult implements Serializable {

    private final List<Long> failedServerIds;

    public QChatLeaveServerAsVisitorResult(List<Long> failedServerIds) {
        this.failedServerIds = failedServerIds;
    }

    public List<Long> getFailedServerIds() {
        return failedServerIds;
    }

    @Override
    public String toString() {
        return "QChatLeaveServerAsVisitorResult{" +
                "failedServerIds=" + failedServerIds +
                '}';
    }
}
