/*
 * Rejection of a join application: the server, applicant account and request ID are final, and an
 * optional postscript is set afterwards. toString prints all four.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 拒绝他人加入服务器的申请
 */
public class QChatRejectServerApplyParam {

    private final long serverId;

    private final String accid;

    /**
     * Fixed at construction alongside the server and account; its value is not checked.
     */
    private final long requestId;

    /**
     * Optional reason text; it stays null until setPostscript is called.
     */
    private String postscript;

    public QChatRejectServerApplyParam(long serverId, String accid, long requestId) {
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

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    @Override
    public String toString() {
        return "QChatRejectServerApplyParam{" +
                "serverId=" + serverId +
                ", accid=" + accid +
                ", requestId=" + requestId +
                ", postscript=" + postscript +
                '}';
    }
}
