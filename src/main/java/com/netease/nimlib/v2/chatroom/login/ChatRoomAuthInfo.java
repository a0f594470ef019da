/*
 * Holds the inputs for entering one chatroom (room, account, extra data, enter parameters and the
 * result callbacks) and exposes them to the reconnect logic through LoginSettings. The app key is
 * captured from SdkConfig when the object is constructed. Equality and hashing cover only account,
 * app key and room. isDifferentFrom additionally compares auth type, anonymous mode, nickname and
 * avatar to decide whether new settings differ from these.
 */
package com.netease.nimlib.v2.chatroom.login;

import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.v2.reconnect.LoginSettings;

import java.util.Objects;

public class ChatRoomAuthInfo implements LoginSettings {

    private final String account;
    private final String appKey;
    private final String roomId;
    private final String extra;

    private final V2NIMChatroomEnterParams enterParams;
    /**
     * The callbacks are mutable so the setters can replace them after construction, and they play
     * no part in equality.
     */
    private V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback;
    private V2NIMFailureCallback failureCallback;

    public ChatRoomAuthInfo(String roomId,
                                String account,
                                String extra,
                                V2NIMChatroomEnterParams enterParams,
                                V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback,
                                V2NIMFailureCallback failureCallback) {
        // The app key is read from the global config here rather than passed in; the final field
        // keeps the value seen at construction.
        this.appKey = SdkConfig.getAppKey();

        this.roomId = roomId;
        this.account = account;
        this.extra = extra;
        this.enterParams = enterParams;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    public String getAccount() {
        return account;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getExtra() {
        return extra;
    }

    public V2NIMChatroomEnterParams getEnterParams() {
        return enterParams;
    }

    public V2NIMSuccessCallback<V2NIMChatroomEnterResult> getSuccessCallback() {
        return successCallback;
    }

    public V2NIMFailureCallback getFailureCallback() {
        return failureCallback;
    }

    public void setSuccessCallback(V2NIMSuccessCallback<V2NIMChatroomEnterResult> callback) {
        this.successCallback = callback;
    }

    public void setFailureCallback(V2NIMFailureCallback callback) {
        this.failureCallback = callback;
    }

    @Override
    public String toString() {
        // Prints only account, app key and room; enter params and callbacks are left out.
        return "V2ChatroomLoginInfo{" +
                "account='" + account + '\'' +
                ", appKey='" + appKey + '\'' +
                ", roomId='" + roomId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ChatRoomAuthInfo))
            return false;
        ChatRoomAuthInfo that = (ChatRoomAuthInfo) o;
        // Two instances for the same account, app key and room are equal even if their nick, enter
        // params or callbacks differ.
        return Objects.equals(account, that.account) &&
                Objects.equals(appKey, that.appKey) &&
                Objects.equals(roomId, that.roomId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(account, appKey, roomId);
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public long getTimeout2() {
        // The enter params timeout is multiplied by 1000, so 30 yields 30000. This requires
        // enterParams to be non-null.
        return getEnterParams().getTimeout() * 1000L;
    }

    @Override
    public boolean isDifferentFrom(LoginSettings compare) {
        // A null comparison counts as not different.
        if (compare == null) {
            return false;
        }
        if (!(compare instanceof ChatRoomAuthInfo)) {
            // Settings of any other LoginSettings type always count as different.
            return true;
        }
        ChatRoomAuthInfo other = (ChatRoomAuthInfo) compare;
        if (!TextUtils.equals(other.getAccount(), getAccount())) {
            return true;
        }
        if (!TextUtils.equals(other.getAppKey(), getAppKey())) {
            return true;
        }
        if (!TextUtils.equals(other.getRoomId(), getRoomId())) {
            return true;
        }
        // Both instances must have non-null enter params and login options here, because the
        // chained getters are dereferenced without checks.
        if (other.getEnterParams().getLoginOption().getAuthType() != getEnterParams().getLoginOption().getAuthType()) {
            return true;
        }
        if (other.getEnterParams().isAnonymousMode() != getEnterParams().isAnonymousMode()) {
            return true;
        }

        if (!TextUtils.equals(other.getEnterParams().getRoomNick(), getEnterParams().getRoomNick())) {
            return true;
        }

        // Extra, tags, location, extensions and other enter params fields are not compared, so
        // changing only those makes this return false.
        return !TextUtils.equals(other.getEnterParams().getRoomAvatar(), getEnterParams().getRoomAvatar());
    }

    public boolean isLbsEnabled() {
        // A non-empty A/B test config overrides the enter params. Its presence alone forces true,
        // whatever its content.
        String lbsEnabledAbTestStr = ABTestConfig.getLbsEnabledConfig();
        if (TextUtils.isEmpty(lbsEnabledAbTestStr)) {
            // Without enter params, LBS defaults to off.
            if (this.enterParams == null) {
                return false;
            }
            return this.enterParams.isEnableLbs();
        }
        Logger.e("V2ChatroomLoginInfo", "abTestConfig as isEnableLbs: " + lbsEnabledAbTestStr);
        return true;
    }
}
