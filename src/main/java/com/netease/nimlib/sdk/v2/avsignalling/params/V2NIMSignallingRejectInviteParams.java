/*
 * Holds what is needed to reject a signalling invite: the channel, inviter and request
 * identifiers, an optional server extension, and an offline flag that defaults to true. The three
 * identifiers are fixed when the object is constructed, either directly or through the nested
 * Builder. The extension and the flag stay mutable. isValid is the gate for the identifiers: it
 * checks them in a fixed order and logs the first one that fails.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;

import java.util.Objects;

/**
 * 拒绝信令邀请请求参数类。
 *
 */
public class V2NIMSignallingRejectInviteParams {
    private static final String TAG = "V2NIMSignallingRejectInviteParams";

    private final String channelId;
    private final String inviterAccountId;
    private final String requestId;

    private String serverExtension;
    /**
     * Defaults to true, so an instance built without calling setOfflineEnabled or
     * Builder.offlineEnabled has it enabled.
     */
    private boolean offlineEnabled = true;

    /**
     * 构造函数，创建 V2NIMSignallingRejectInviteParams 实例。
     *
     * @param channelId              频道 ID。
     * @param inviterAccountId       邀请方的账号 ID。
     * @param requestId              请求 ID。
     */
    public V2NIMSignallingRejectInviteParams(String channelId, String inviterAccountId, String requestId) {
        this.channelId = channelId;
        this.inviterAccountId = inviterAccountId;
        this.requestId = requestId;
    }

    /**
     * Delegates with three nulls, so an instance made this way fails isValid at the first check.
     */
    private V2NIMSignallingRejectInviteParams() {
        this(null, null, null);
    }

    /**
     * 获取频道 ID。
     *
     * @return 频道 ID。
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 获取邀请方的账号 ID。
     *
     * @return 邀请方的账号 ID。
     */
    public String getInviterAccountId() {
        return inviterAccountId;
    }

    /**
     * 获取请求 ID。
     *
     * @return 请求 ID。
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 获取服务器扩展字段。
     *
     * @return 服务器扩展字段，返回 null 表示未设置服务器扩展字段。
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 设置服务器扩展字段。
     *
     * @param serverExtension 服务器扩展字段。
     */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 获取是否启用离线通知。
     *
     * @return 是否启用离线通知。
     */
    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * 设置是否启用离线通知。
     *
     * @param offlineEnabled 是否启用离线通知。
     */
    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    /**
     * 检查参数是否有效。
     *
     * @return 参数是否有效。
     */
    public boolean isValid() {
        // The checks stop at the first failure, so only one reason is logged. For example, with an
        // empty channelId and an empty requestId, only "channelId is invalid" is logged.
        if (TextUtils.isEmpty(channelId)) {
            Logger.f(TAG, "channelId is invalid");
            return false;
        }
        if (TextUtils.isEmpty(inviterAccountId)) {
            Logger.f(TAG, "inviterAccountId is invalid");
            return false;
        }
        // Rejects an inviter equal to the account returned by AccountInfo.getAccount().
        // Objects.equals treats two nulls as equal, but a null inviter is already rejected by the
        // emptiness check above.
        if (Objects.equals(inviterAccountId, AccountInfo.getAccount())) {
            Logger.f(TAG, "inviterAccountId can not be self account");
            return false;
        }
        if (TextUtils.isEmpty(requestId)) {
            Logger.f(TAG, "requestId is invalid");
            return false;
        }
        return true;
    }

    /**
     * 拒绝信令邀请请求参数构建器类。
     */
    public static class Builder {
        /**
         * The Builder creates a single params instance in its constructor, and every setter
         * mutates that same instance.
         */
        private final V2NIMSignallingRejectInviteParams params;

        public Builder(String channelId, String inviterAccountId, String requestId) {
            this.params = new V2NIMSignallingRejectInviteParams(channelId, inviterAccountId, requestId);
        }

        public Builder serverExtension(String serverExtension) {
            this.params.setServerExtension(serverExtension);
            return this;
        }

        public Builder offlineEnabled(boolean offlineEnabled) {
            this.params.setOfflineEnabled(offlineEnabled);
            return this;
        }

        /**
         * Returns the same instance on every call, so builder calls made after build also change
         * an object that has already been returned.
         */
        public V2NIMSignallingRejectInviteParams build() {
            return this.params;
        }
    }
}
