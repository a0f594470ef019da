/*
 * Holds the inputs for inviting an account into a signalling channel. The channel id, invitee
 * account id and request id are fixed at construction, and the server extension, signalling config
 * and push config can be set afterwards. isValid should pass before the values are used. The
 * nested Builder wraps one instance created up front, so its setters write straight into the
 * object that build returns.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

import java.util.Objects;

/**
 * 邀请参数类
 */
public class V2NIMSignallingInviteParams {

    private static final String TAG = "V2NIMSignallingInviteParams";

    /**
     * Required and final; isValid rejects a null or empty value for each.
     */
    private final String inviteeAccountId;
    private final String channelId;
    private final String requestId;
    private String serverExtension;
    private V2NIMSignallingConfig signallingConfig;
    private V2NIMSignallingPushConfig pushConfig;

    /**
     * Delegates with nulls, so an instance made this way fails isValid at the channelId check.
     */
    private V2NIMSignallingInviteParams() {
        this(null, null, null);
    }

    /**
     * V2NIM信令邀请参数构造函数
     * @param channelId 频道id
     * @param inviteeAccountId 被邀请者accountId
     * @param requestId 请求id
     */
    public V2NIMSignallingInviteParams(String channelId, String inviteeAccountId, String requestId) {
        this.channelId = channelId;
        this.inviteeAccountId = inviteeAccountId;
        this.requestId = requestId;
    }

    /**
     * These are plain accessors with no defaults; optional values come back null when they were
     * never set.
     */
    public String getChannelId() {
        return channelId;
    }

    public String getInviteeAccountId() {
        return inviteeAccountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 设置服务器扩展字段
     * @param serverExtension 服务器扩展字段
     */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 获取信令控制配置
     * @return 信令控制配置
     */
    public V2NIMSignallingConfig getSignallingConfig() {
        return signallingConfig;
    }

    /**
     * 设置信令控制配置
     * @param signallingConfig 信令控制配置
     */
    public void setSignallingConfig(V2NIMSignallingConfig signallingConfig) {
        this.signallingConfig = signallingConfig;
    }

    /**
     * 获取推送配置
     * @return 推送配置
     */
    public V2NIMSignallingPushConfig getPushConfig() {
        return pushConfig;
    }

    /**
     * 设置推送配置
     * @param pushConfig 推送配置
     */
    public void setPushConfig(V2NIMSignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    /**
     * 验证字段是否有效
     * @return 参数是否有效
     */
    public boolean isValid() {
        // Returns false at the first failing check and logs one message under TAG; later checks
        // are skipped.
        if (TextUtils.isEmpty(channelId)) {
            Logger.log(TAG, "channelId is invalid");
            return false;
        }
        if (TextUtils.isEmpty(inviteeAccountId)) {
            Logger.log(TAG, "inviterAccountId is invalid");
            return false;
        }
        // Objects.equals accepts null on either side, so this comparison cannot throw. An invitee
        // equal to the logged-in account is rejected, so a user cannot invite itself.
        if (Objects.equals(inviteeAccountId, AccountInfo.getAccountId())) {
            Logger.log(TAG, "inviterAccountId can not be self account");
            return false;
        }
        if (TextUtils.isEmpty(requestId)) {
            Logger.log(TAG, "requestId is invalid");
            return false;
        }
        return true;
    }

    /**
     * V2NIMSignallingInviteParams的构建器类
     */
    public static class Builder {
        private final V2NIMSignallingInviteParams params;

        /**
         * V2NIMSignallingInviteParams的构造函数
         * @param channelId         频道ID
         * @param inviteeAccountId  被邀请者的账户ID
         * @param requestId         请求ID
         */
        public Builder(String channelId, String inviteeAccountId, String requestId) {
            // The params instance is created once here, so every later builder call changes that
            // same object in place.
            this.params = new V2NIMSignallingInviteParams(channelId, inviteeAccountId, requestId);
        }

        /**
         * 设置服务器扩展字段
         * @param serverExtension 服务器扩展字段
         * @return 构建器实例
         */
        public V2NIMSignallingInviteParams.Builder serverExtension(String serverExtension) {
            this.params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * 设置信令控制配置
         * @param signallingConfig 信令控制配置
         * @return 构建器实例
         */
        public V2NIMSignallingInviteParams.Builder signallingConfig(V2NIMSignallingConfig signallingConfig) {
            this.params.setSignallingConfig(signallingConfig);
            return this;
        }

        /**
         * 设置推送配置
         * @param pushConfig 推送配置
         * @return 构建器实例
         */
        public V2NIMSignallingInviteParams.Builder pushConfig(V2NIMSignallingPushConfig pushConfig) {
            this.params.setPushConfig(pushConfig);
            return this;
        }

        /**
         * 构建并返回V2NIMSignallingInviteParams实例
         * @return V2NIMSignallingInviteParams实例
         */
        public V2NIMSignallingInviteParams build() {
            // Returns the same instance on every call, so two build calls give one shared object,
            // and builder calls made after build still change it.
            return this.params;
        }
    }
}
