/*
 * Invitation request: the server ID and invitee accounts are final, while the postscript and
 * time-to-live are optional fields set afterwards. toString prints all four values.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 邀请他人加入服务器
 */
public class QChatInviteServerMembersParam {

    private final long serverId;

    /**
     * Stored as passed; duplicates, nulls and an empty list are not filtered here.
     */
    private final List<String> accids;

    /**
     * Optional text sent with the invite; it stays null until setPostscript is called.
     */
    private String postscript;

    /**
     * 邀请的有效期（毫秒），为空时由服务端决定
     */
    private Long ttl;

    public QChatInviteServerMembersParam(long serverId, List<String> accids) {
        this.serverId = serverId;
        this.accids = accids;
    }

    public long getServerId() {
        return serverId;
    }

    public List<String> getAccids() {
        return accids;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public Long getTtl() {
        return ttl;
    }

    public void setTtl(Long ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "QChatInviteServerMembersParam{" +
                "serverId=" + serverId +
                ", accids=" + accids +
                ", postscript=" + postscript +
                ", ttl=" + ttl +
                '}';
    }
}
