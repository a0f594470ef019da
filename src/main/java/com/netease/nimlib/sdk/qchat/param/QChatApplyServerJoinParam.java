/*
 * Request to join a server: the server id is fixed at construction, while postscript and ttl are
 * optional and stay null until set.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 申请加入服务器
 */
public class QChatApplyServerJoinParam {

    private final long serverId;

    private String postscript;

    /**
     * 申请的有效期（毫秒），为空时由服务端决定
     */
    private Long ttl;

    public QChatApplyServerJoinParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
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

    /**
     * Boxed, so passing null restores the unset state, which is distinct from 0 milliseconds.
     */
    public void setTtl(Long ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        // Unset options print as null.
        return "QChatApplyServerJoinParam{" +
                "serverId=" + serverId +
                ", postscript=" + postscript +
                ", ttl=" + ttl +
                '}';
    }
}
