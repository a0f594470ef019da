/*
 * Holds the list of server IDs to look up; the list is stored as passed and returned unchanged by
 * the getter.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 按 ID 查询服务器
 */
public class QChatGetServersParam {

    private final List<Long> serverIds;

    public QChatGetServersParam(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }

    @Override
    public String toString() {
        return "QChatGetServersParam{" +
                "serverIds=" + serverIds +
                '}';
    }
}
