/*
 * Holds the result of generating a server invite code: the server id, the request id, the code
 * text and its expiry value. All four are final and set in one constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;

/**
 * 生成邀请码的结果
 */
public class QChatGenerateInviteCodeResult implements Serializable {

    private final long serverId;

    private final long requestId;

    private final String inviteCode;

    /**
     * A plain long with no conversion here; it is returned exactly as the constructor received it.
     */
    private final long expireTime;

    public QChatGenerateInviteCodeResult(long serverId, long requestId, String inviteCode, long expireTime) {
        this.serverId = serverId;
        this.requestId = requestId;
        this.inviteCode = inviteCode;
        this.expireTime = expireTime;
    }

    public long getServerId() {
        return serverId;
    }

    public long getRequestId() {
        return requestId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        // The invite code is printed in full, so logging this object writes the code into the log.
        return "QChatGenerateInviteCodeResult{" +
                "serverId=" + serverId +
                ", requestId=" + requestId +
                ", inviteCode=" + inviteCode +
                ", expireTime=" + expireTime +
                '}';
    }
}
