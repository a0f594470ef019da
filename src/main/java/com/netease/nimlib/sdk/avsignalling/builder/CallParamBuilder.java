/*
 * Collects the arguments for the legacy call flow and turns them into an internal CallParam. The
 * constructor fixes the channel type, the callee and the request id. Every other setting is
 * optional and is set through chained setters that return this. Unset fields keep Java defaults:
 * null strings, uid 0, offlineEnabled false, and a null push timeout and config. build copies all
 * current fields into a new CallParam in one call.
 */
package com.netease.nimlib.sdk.avsignalling.builder;

import com.netease.nimlib.avsignalling.model.CallParam;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

/**
 * 呼叫的参数：依次创建频道、加入频道并邀请对方
 */
public class CallParamBuilder {

    private final ChannelType type;

    private final String accountId;

    private final String requestId;

    private String channelCustomInfo;

    private String channelServerExtension;

    private String customInfo;

    private long uid;

    /**
     * Starts false here, unlike CallExParam, where offline delivery starts true.
     */
    private boolean offlineEnabled;

    private String pushInfo;

    /**
     * Boxed, so it stays null until pushTimeout is called.
     */
    private Long pushTimeout;

    private V2NIMSignallingPushConfig pushConfig;

    /**
     * @param type      频道类型
     * @param accountId 被呼叫方
     * @param requestId 邀请的 id
     */
    public CallParamBuilder(ChannelType type, String accountId, String requestId) {
        this.type = type;
        this.accountId = accountId;
        this.requestId = requestId;
    }

    /**
     * 创建频道时的自定义扩展字段
     */
    public CallParamBuilder channelCustomInfo(String channelCustomInfo) {
        this.channelCustomInfo = channelCustomInfo;
        return this;
    }

    public CallParamBuilder channelServerExtension(String channelServerExtension) {
        this.channelServerExtension = channelServerExtension;
        return this;
    }

    /**
     * 加入与邀请时附带的自定义字段
     */
    public CallParamBuilder customInfo(String customInfo) {
        this.customInfo = customInfo;
        return this;
    }

    /**
     * 自己在频道中的 uid，0 时由服务器分配
     */
    public CallParamBuilder uid(long uid) {
        this.uid = uid;
        return this;
    }

    public CallParamBuilder offlineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
        return this;
    }

    public CallParamBuilder pushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
        return this;
    }

    public CallParamBuilder pushTimeout(Long pushTimeout) {
        this.pushTimeout = pushTimeout;
        return this;
    }

    public CallParamBuilder pushConfig(V2NIMSignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }

    /**
     * Reads the fields at call time, so calling build again after more setter calls gives a new
     * CallParam with the newer values.
     */
    public CallParam build() {
        return new CallParam(type, accountId, requestId, channelCustomInfo, channelServerExtension, customInfo, uid,
                offlineEnabled, pushInfo, pushTimeout, pushConfig);
    }
}
