package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

import java.util.Objects;

/**
 * 取消邀请参数类
 */
public class V2NIMSignallingCancelInviteParams {

    /**
     * Tag under which every validation failure of this class is logged.
     */
    private static final String TAG = "V2NIMSignallingCancelInviteParams";

    private final String inviteeAccountId;
    private final String channelId;
    private final String requestId;
    private String serverExtension;
    /**
     * Offline delivery is on unless the caller turns it off.
     */
    private boolean offlineEnabled = true;
    private V2NIMSignallingPushConfig pushConfig;

    /**
     * V2NIMSignallingCancelInviteParams 构造函数
     * @param channelId 频道 id
     * @param inviteeAccountId 被邀请方 accountId
     * @param requestId 请求 id
     */
    public V2NIMSignallingCancelInviteParams(String channelId, String inviteeAccountId, String requestId) {
        // The constructor takes channelId first even though the fields declare the invitee first;
        // the argument order must match.
        this.channelId = channelId;
        this.inviteeAccountId = inviteeAccountId;
        this.requestId = requestId;
    }

    /**
     * 私有构造函数，防止外部调用
     */
    private V2NIMSignallingCancelInviteParams() {
        // Hidden no-argument form; it delegates with all nulls, so such an instance can never pass
        // isValid.
        this(null, null, null);
    }

    /**
     * 获取频道 id
     * @return 频道 id
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 获取被邀请方 accountId
     * @return 被邀请方 accountId
     */
    public String getInviteeAccountId() {
        return inviteeAccountId;
    }

    /**
     * 获取请求 id
     * @return 请求 id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 获取服务器扩展字段
     * @return 服务器扩展字段
     */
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
     * 是否启用离线通知
     * @return 是否启用离线通知
     */
    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * 设置是否启用离线通知
     * @param offlineEnabled 是否启用离线通知
     */
    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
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
     * 判断参数是否有效
     * @return 是否有效
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(channelId)) {
            Logger.log(TAG, "channelId is invalid");
            return false;
        }
        // This checks the invitee, although the log text says inviter.
        if (TextUtils.isEmpty(inviteeAccountId)) {
            Logger.log(TAG, "inviterAccountId is invalid");
            return false;
        }
        // Cancelling an invite addressed to yourself is rejected; Objects.equals avoids a null
        // dereference on either side.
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
     * 构建器类用于构建 V2NIMSignallingCancelInviteParams 对象
     */
    public static class Builder {
        /**
         * One shared params instance backs this builder, so build returns the same object and
         * later setters still modify it.
         */
        private final V2NIMSignallingCancelInviteParams params;

        /**
         * Builder 构造函数
         * @param channelId 频道 id
         * @param inviteeAccountId 被邀请方 accountId
         * @param requestId 请求 id
         */
        public Builder(String channelId, String inviteeAccountId, String requestId) {
            this.params = new V2NIMSignallingCancelInviteParams(channelId, inviteeAccountId, requestId);
        }

        /**
         * 设置服务器扩展字段
         * @param serverExtension 服务器扩展字段
         * @return Builder 对象
         */
        public V2NIMSignallingCancelInviteParams.Builder serverExtension(String serverExtension) {
            this.params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * 设置是否启用离线通知
         * @param offlineEnabled 是否启用离线通知
         * @return Builder 对象
         */
        public V2NIMSignallingCancelInviteParams.Builder offlineEnabled(boolean offlineEnabled) {
            this.params.setOfflineEnabled(offlineEnabled);
            return this;
        }

        /**
         * 设置推送配置
         * @param pushConfig 推送配置
         * @return Builder 对象
         */
        public V2NIMSignallingCancelInviteParams.Builder pushConfig(V2NIMSignallingPushConfig pushConfig) {
            this.params.setPushConfig(pushConfig);
            return this;
        }

        /**
         * 构建 V2NIMSignallingCancelInviteParams 对象
         * @return 构建的参数对象
         */
        public V2NIMSignallingCancelInviteParams build() {
            // No validation happens here; callers should check isValid.
            return this.params;
        }
    }
}
