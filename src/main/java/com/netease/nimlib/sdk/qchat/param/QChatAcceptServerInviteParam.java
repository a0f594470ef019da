/*
 * Immutable request to accept a server invitation: server id, inviter account and request id, with
 * isValid checking only the first two locally.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 接受加入服务器的邀请
 */
public class QChatAcceptServerInviteParam {

    private final long serverId;

    private final String accid;

    private final long requestId;

    public QChatAcceptServerInviteParam(long serverId, String accid, long requestId) {
        this.serverId = serverId;
        this.accid = accid;
        this.requestId = requestId;
    }

    public long getServerId() {
        return serverId;
    }

    public String getAccid() {
        return accid;
    }

    public long getRequestId() {
        return requestId;
    }

    /**
     * 服务器 ID 为正、邀请人账号非空时有效
     */
    public boolean isValid() {
        // Short-circuits left to right, so a null accid never reaches isEmpty. E.g. (3, null, 1)
        // is invalid; (3, "a", 0) is valid.
        return serverId > 0 && accid != null && !accid.isEmpty();
    }

    @Override
    public String toString() {
        return "QChatAcceptServerInviteParam{" +
                "serverId=" + serverId +
                ", accid=" + accid +
                ", requestId=" + requestId +
                '}';
    }
}
