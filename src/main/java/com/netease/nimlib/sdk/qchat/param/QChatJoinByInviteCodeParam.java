/*
 * Request to join a server by invite code, with an optional postscript and an isValid pre-check on
 * the two required fields.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 通过邀请码加入服务器
 */
public class QChatJoinByInviteCodeParam {

    private final long serverId;

    private final String inviteCode;

    private String postscript;

    public QChatJoinByInviteCodeParam(long serverId, String inviteCode) {
        this.serverId = serverId;
        this.inviteCode = inviteCode;
    }

    public long getServerId() {
        return serverId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    /**
     * 服务器 ID 为正、邀请码非空时有效
     */
    public boolean isValid() {
        // Checks run left to right and stop at the first false: serverId 0 fails at once, serverId
        // 7 with a null or empty code fails next, and serverId 7 with a non-empty code passes; the
        // postscript is never checked.
        return serverId > 0 && inviteCode != null && !inviteCode.isEmpty();
    }

    @Override
    public String toString() {
        return "QChatJoinByInviteCodeParam{" +
                "serverId=" + serverId +
                ", inviteCode=" + inviteCode +
                ", postscript=" + postscript +
                '}';
    }
}
