/*
 * Names a server and the accounts to remove from it; both values are final and set only through
 * the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 把成员踢出服务器
 */
public class QChatKickServerMembersParam {

    private final long serverId;

    /**
     * The list is neither copied nor checked for null or emptiness.
     */
    private final List<String> accids;

    public QChatKickServerMembersParam(long serverId, List<String> accids) {
        this.serverId = serverId;
        this.accids = accids;
    }

    public long getServerId() {
        return serverId;
    }

    public List<String> getAccids() {
        return accids;
    }

    @Override
    public String toString() {
        return "QChatKickServerMembersParam{" +
                "serverId=" + serverId +
                ", accids=" + accids +
                '}';
    }
}
