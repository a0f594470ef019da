/*
 * Immutable request to accept an applicant into a server: server id, applicant account and request
 * id, with isValid as a local check of the first two.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 同意他人加入服务器的申请
 */
public class QChatAcceptServerApplyParam {

    private final long serverId;

    private final String accid;

    private final long requestId;

    public QChatAcceptServerApplyParam(long serverId, String accid, long requestId) {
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
     * 服务器 ID 为正、申请人账号非空时有效
     */
    public boolean isValid() {
        // requestId is not checked. E.g. (5, "u1", 0) is valid; (0, "u1", 9) and (5, "", 9) are
        // not.
        return serverId > 0 && accid != null && !accid.isEmpty();
    }

    @Override
    public String toString() {
        return "QChatAcceptServerApplyParam{" +
                "serverId=" + serverId +
                ", accid=" + accid +
                ", requestId=" + requestId +
                '}';
    }
}
