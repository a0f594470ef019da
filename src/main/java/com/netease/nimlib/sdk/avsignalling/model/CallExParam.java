/*
 * Parameter object for callEx, in which the server creates the channel, joins the caller and
 * invites the callee in one step. The constructor fixes the type, the callee and the request id;
 * the other fields use plain getters and setters. Unlike CallParamBuilder, the object is passed as
 * it is, with no build step. Its offlineEnabled starts true, and its uid is a nullable Long rather
 * than a long defaulting to 0.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

import java.io.Serializable;

/**
 * 呼叫参数：服务器一次完成创建频道、加入频道并邀请对方
 */
public class CallExParam implements Serializable {

    /**
     * Final, so the type, the callee and the request id cannot change after construction.
     */
    private final ChannelType type;

    private final String accountId;

    private final String requestId;

    private String channelName;

    private String channelExt;

    private String serverExtension;

    /**
     * 自己在频道中的 uid，为 null 时由服务器分配
     */
    private Long uid;

    /**
     * Starts true, so offline delivery is on unless setOfflineEnabled(false) is called.
     */
    private boolean offlineEnabled = true;

    /**
     * Null until setPushConfig is called.
     */
    private V2NIMSignallingPushConfig pushConfig;

    /**
     * @param type      频道类型
     * @param accountId 被呼叫方
     * @param requestId 本次邀请的 id
     */
    public CallExParam(ChannelType type, String accountId, String requestId) {
        this.type = type;
        this.accountId = accountId;
        this.requestId = requestId;
    }

    public ChannelType getType() {
        return type;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelExt() {
        return channelExt;
    }

    public void setChannelExt(String channelExt) {
        this.channelExt = channelExt;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public Long getUid() {
        return uid;
    }

    /**
     * Passing null returns the uid to the unset state.
     */
    public void setUid(Long uid) {
        this.uid = uid;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    public V2NIMSignallingPushConfig getPushConfig() {
        return pushConfig;
    }

    public void setPushConfig(V2NIMSignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }
}
