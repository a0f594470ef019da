/*
 * Immutable arguments shared by the invite family of requests; AcceptInviteRequest and
 * CancelInviteRequest write its fields into their tagged packets.
 */
package com.netease.nimlib.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

/**
 * 邀请、取消邀请、拒绝与接受邀请的参数，由 InviteParamBuilder 生成
 */
public class InviteParam {

    /**
     * Written at tag 3 by both request classes.
     */
    private final String channelId;

    private final String accountId;

    private final String requestId;

    /**
     * Written at tag 9.
     */
    private final String customInfo;

    /**
     * Sent as 1 or 0 at tag 21.
     */
    private final boolean offlineEnabled;

    private final V2NIMSignallingPushConfig pushConfig;

    public InviteParam(String channelId, String accountId, String requestId, String customInfo,
                       boolean offlineEnabled, V2NIMSignallingPushConfig pushConfig) {
        this.channelId = channelId;
        this.accountId = accountId;
        this.requestId = requestId;
        this.customInfo = customInfo;
        this.offlineEnabled = offlineEnabled;
        this.pushConfig = pushConfig;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * 邀请与取消邀请时为被邀请者，拒绝与接受时为邀请者
     */
    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * 只用于邀请与取消邀请，可为 null
     */
    public V2NIMSignallingPushConfig getPushConfig() {
        return pushConfig;
    }
}
