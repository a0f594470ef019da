/*
 * Carries a server ID and an optional lifetime for generating an invite code. The server ID is
 * fixed, while ttl can be set after construction.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 生成服务器邀请码
 */
public class QChatGenerateInviteCodeParam {

    private final long serverId;

    /**
     * 邀请码的有效期（毫秒），为空时由服务端决定
     */
    private Long ttl;

    public QChatGenerateInviteCodeParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    /**
     * Returns null until setTtl is called.
     */
    public Long getTtl() {
        return ttl;
    }

    public void setTtl(Long ttl) {
        this.ttl = ttl;
    }

    /**
     * 服务器 ID 为正时有效
     */
    public boolean isValid() {
        // 0 or -1 gives false and 7 gives true. ttl plays no part in this check, so any ttl,
        // including a negative one, passes.
        return serverId > 0;
    }

    @Override
    public String toString() {
        return "QChatGenerateInviteCodeParam{" +
                "serverId=" + serverId +
                ", ttl=" + ttl +
                '}';
    }
}
