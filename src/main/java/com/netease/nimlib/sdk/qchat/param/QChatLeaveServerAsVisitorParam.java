/*
 * Holds the servers a visitor leaves, with isValid rejecting a null or empty list before the
 * request is used.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 游客离开服务器
 */
public class QChatLeaveServerAsVisitorParam {

    private final List<Long> serverIds;

    public QChatLeaveServerAsVisitorParam(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }

    /**
     * 服务器 ID 列表非空时有效
     */
    public boolean isValid() {
        // Null is tested before isEmpty, so a null list gives false instead of throwing.
        return serverIds != null && !serverIds.isEmpty();
    }

    @Override
    public String toString() {
        return "QChatLeaveServerAsVisitorParam{" +
                "serverIds=" + serverIds +
                '}';
    }
}
