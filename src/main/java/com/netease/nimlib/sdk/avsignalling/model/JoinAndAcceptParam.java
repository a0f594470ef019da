/*
 * Mutable parameter object for joinAndAccept. The constructor fixes the channel, the inviter and
 * the request id; uid, the offline flag and the server extension are optional setters. Unlike the
 * InviteParamBuilder used by acceptInviteAndJoin, offlineEnabled starts true, and there is no
 * build step and no push config.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import java.io.Serializable;

/**
 * 加入频道并接受邀请的参数：服务器一次完成接受邀请与加入频道
 */
public class JoinAndAcceptParam implements Serializable {

    private final String channelId;

    private final String accountId;

    private final String requestId;

    /**
     * 自己在频道中的 uid，为 null 时由服务器分配
     */
    private Long uid;

    /**
     * Starts true; call setOfflineEnabled(false) to turn offline delivery off.
     */
    private boolean offlineEnabled = true;

    private String serverExtension;

    /**
     * @param channelId 频道 id
     * @param accountId 邀请者
     * @param requestId 邀请的 id
     */
    public JoinAndAcceptParam(String channelId, String accountId, String requestId) {
        this.channelId = channelId;
        this.accountId = accountId;
        this.requestId = requestId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }
}
