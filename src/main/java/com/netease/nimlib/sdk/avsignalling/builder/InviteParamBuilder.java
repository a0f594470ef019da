/*
 * Holds the channel, the other party and the request id of one invite, plus optional custom info,
 * an offline flag and a push config. build packs these into an internal InviteParam. The same
 * builder type serves invite, cancel, reject and accept, so the request id is what ties a reply or
 * a cancel to its invite.
 */
package com.netease.nimlib.sdk.avsignalling.builder;

import com.netease.nimlib.avsignalling.model.InviteParam;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

/**
 * 邀请类操作（邀请、取消邀请、拒绝、接受）的参数
 */
public class InviteParamBuilder {

    private final String channelId;

    private final String accountId;

    private final String requestId;

    private String customInfo;

    /**
     * False until offlineEnabled(true) is called.
     */
    private boolean offlineEnabled;

    private V2NIMSignallingPushConfig pushConfig;

    /**
     * @param channelId 频道 id
     * @param accountId 邀请与取消邀请时为被邀请者，拒绝与接受时为邀请者
     * @param requestId 邀请的 id，由邀请者生成
     */
    public InviteParamBuilder(String channelId, String accountId, String requestId) {
        this.channelId = channelId;
        this.accountId = accountId;
        this.requestId = requestId;
    }

    public InviteParamBuilder customInfo(String customInfo) {
        this.customInfo = customInfo;
        return this;
    }

    /**
     * 对方不在线时是否保留为离线通知
     */
    public InviteParamBuilder offlineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
        return this;
    }

    public InviteParamBuilder pushConfig(V2NIMSignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }

    public InviteParam build() {
        return new InviteParam(channelId, accountId, requestId, customInfo, offlineEnabled, pushConfig);
    }
}
