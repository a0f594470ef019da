/*
 * Immutable holder for the arguments of a call that creates a channel, joins it and invites
 * another account; every value is fixed in the constructor and only read back through getters.
 */
package com.netease.nimlib.avsignalling.model;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

/**
 * 呼叫（创建频道、加入并邀请对方）的参数，由 CallParamBuilder 生成
 */
public class CallParam {

    private final ChannelType type;

    private final String accountId;

    private final String requestId;

    private final String channelCustomInfo;

    private final String channelServerExtension;

    private final String customInfo;

    /**
     * A primitive, so unlike pushTimeout it always has a value.
     */
    private final long uid;

    private final boolean offlineEnabled;

    private final String pushInfo;

    /**
     * Boxed, so it may be null.
     */
    private final Long pushTimeout;

    /**
     * May be null; kept as the reference passed in.
     */
    private final V2NIMSignallingPushConfig pushConfig;

    /**
     * Stores each argument as given, with no null or range checks.
     */
    public CallParam(ChannelType type, String accountId, String requestId, String channelCustomInfo,
                     String channelServerExtension, String customInfo, long uid, boolean offlineEnabled,
                     String pushInfo, Long pushTimeout, V2NIMSignallingPushConfig pushConfig) {
        this.type = type;
        this.accountId = accountId;
        this.requestId = requestId;
        this.channelCustomInfo = channelCustomInfo;
        this.channelServerExtension = channelServerExtension;
        this.customInfo = customInfo;
        this.uid = uid;
        this.offlineEnabled = offlineEnabled;
        this.pushInfo = pushInfo;
        this.pushTimeout = pushTimeout;
        this.pushConfig = pushConfig;
    }

    public ChannelType getType() {
        return type;
    }

    /**
     * 被呼叫方
     */
    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getChannelCustomInfo() {
        return channelCustomInfo;
    }

    public String getChannelServerExtension() {
        return channelServerExtension;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public long getUid() {
        return uid;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public Long getPushTimeout() {
        return pushTimeout;
    }

    public V2NIMSignallingPushConfig getPushConfig() {
        return pushConfig;
    }
}
