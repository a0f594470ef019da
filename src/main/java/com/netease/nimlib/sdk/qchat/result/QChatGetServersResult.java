/*
 * Holds the servers returned for a lookup by ID as one list with no paging values. The constructor
 * keeps the reference and getServers returns it unchanged.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;
import java.util.List;

/**
 * 按 ID 查询服务器的结果
 */
public class QChatGetServersResult implements Serializable {

    private final List<QChatServer> servers;

    public QChatGetServersResult(List<QChatServer> servers) {
        this.servers = servers;
    }

    public List<QChatServer> getServers() {
        return servers;
    }

    @Override
    public String toString() {
        return "QChatGetServersResult{" +
                "servers=" + servers +
                '}';
    }
}
