/*
 * Carries the single server ID to leave; it is final, set in the constructor and printed by
 * toString.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 离开服务器
 */
public class QChatLeaveServerParam {

    private final long serverId;

    public QChatLeaveServerParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    @Override
    public String toString() {
        return "QChatLeaveServerParam{" +
                "serverId=" + serverId +
                '}';
    }
}
