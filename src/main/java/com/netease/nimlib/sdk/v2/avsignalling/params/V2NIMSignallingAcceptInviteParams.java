package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;

import java.util.Objects;

/**
 * 接受邀请参数类
 */
public class V2NIMSignallingAcceptInviteParams {

    /**
     * Tag under which every validation failure of this class is logged.
     */
    private static final String TAG = "V2NIMSignallingAcceptInviteParams";

    private final String channelId;
    private final String inviterAccountId;
    private final String requestId;
    private String serverExtension;
    /**
     * Offline delivery is on unless the caller turns it off.
     */
    private boolean offlineEnabled = true;

    /**
     * 接受邀请参数构造函数
     * @param channelId         频道 ID
     * @param inviterAccountId  邀请者的 account ID
     * @param requestId         请求 ID
     */
    public V2NIMSignallingAcceptInviteParams(String channelId, String inviterAccountId, String requestId) {
        // Stored as given with no checks; emptiness and the self-account rule are only enforced
        // when isValid is called.
        this.channelId = channelId;
        this.inviterAccountId = inviterAccountId;
        this.requestId = requestId;
    }

    /**
     * 私有构造函数，防止外部调用
     */
    private V2NIMSignallingAcceptInviteParams() {
        // Hidden no-argument form; it delegates with all nulls, so an instance built this way
        // would always fail isValid.
        this(null, null, null);
    }

    /**
     * 获取频道 ID
     * @return channelId 频道 ID
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 获取邀请者的 accountId
     * @return inviterAccountId 邀请者的 accountId
     */
    public String getInviterAccountId() {
        return inviterAccountId;
    }

    /**
     * 获取请求 ID
     * @return requestId 请求 ID
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 获取服务器扩展字段
     * @return serverExtension 服务器扩展字段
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
     * 获取是否启用离线通知
     * @return offlineEnabled 是否启用离线通知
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
     * 验证参数是否有效
     * @return 如果参数有效返回true，否则返回false
     */
    public boolean isValid() {
        // Checks run in a fixed order and stop at the first failure, so only one reason is logged
        // per call.
        if (TextUtils.isEmpty(channelId)) {
            Logger.log(TAG, "channelId is invalid");
            return false;
        }
        if (TextUtils.isEmpty(inviterAccountId)) {
            Logger.log(TAG, "inviterAccountId is invalid");
            return false;
        }
        // Objects.equals tolerates a null current account id; accepting an invite from yourself is
        // rejected.
        if (Objects.equals(inviterAccountId, AccountInfo.getAccountId())) {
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
     * 接受邀请参数构建器类
     */
    public static class Builder {
        /**
         * The builder wraps one shared instance, so build returns that same object every time and
         * later builder calls still change it.
         */
        private final V2NIMSignallingAcceptInviteParams params;

        /**
         * 构建器构造函数
         * @param channelId         频道 ID
         * @param inviterAccountId  邀请者的 accountId
         * @param requestId         请求 ID
         */
        public Builder(String channelId, String inviterAccountId, String requestId) {
            this.params = new V2NIMSignallingAcceptInviteParams(channelId, inviterAccountId, requestId);
        }

        /**
         * 设置服务器扩展字段
         * @param serverExtension   服务器扩展字段
         * @return 构建器实例
         */
        public V2NIMSignallingAcceptInviteParams.Builder serverExtension(String serverExtension) {
            this.params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * 设置是否启用离线通知
         * @param offlineEnabled 是否启用离线通知
         * @return 构建器实例
         */
        public V2NIMSignallingAcceptInviteParams.Builder offlineEnabled(boolean offlineEnabled) {
            this.params.setOfflineEnabled(offlineEnabled);
            return this;
        }

        /**
         * 构建并返回 V2NIMSignallingAcceptInviteParams 实例
         * @return V2NIMSignallingAcceptInviteParams 实例
         */
        public V2NIMSignallingAcceptInviteParams build() {
            // No validation happens here; callers must still check isValid.
            return params;
        }
    }
}
