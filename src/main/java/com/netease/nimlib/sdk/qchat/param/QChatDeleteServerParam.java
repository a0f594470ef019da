/*
 * Holds the ID of the server to delete. The ID is fixed at construction and is not range-checked
 * here, so zero or negative values are kept as given.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 删除服务器
 */
public class QChatDeleteServerParam {

    private final long serverId;

    public QChatDeleteServerParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    @Override
    public String toString() {
        // Prints the single server ID, for example QChatDeleteServerParam{serverId=42}.
        return "QChatDeleteServerParam{" +
                "serverId=" + serverId +
                '}';
    }
}
