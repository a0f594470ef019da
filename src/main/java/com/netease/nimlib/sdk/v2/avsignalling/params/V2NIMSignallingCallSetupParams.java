/*
 * Holds the inputs for setting up a one-to-one audio/video call in an existing channel. The
 * channel id, caller account id and request id are fixed at construction, while the server
 * extension, signalling config and RTC config stay changeable through setters. isValid checks the
 * fixed fields before they are used. The nested Builder gathers values in its own fields and
 * copies them into a new instance only when build is called.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;

/**
 * 单聊音视频呼叫建立参数类
 */
public class V2NIMSignallingCallSetupParams {

    /**
     * Used as the log tag, so each failed check in isValid can be traced to this class.
     */
    private static final String TAG = "V2NIMSignallingCallSetupParams";

    /**
     * The three ids are required and final, so they cannot change after construction; isValid
     * rejects a null or empty value for any of them.
     */
    private final String channelId;
    private final String callerAccountId;
    private final String requestId;
    /**
     * Optional fields stay null unless set, and isValid does not check them.
     */
    private String serverExtension;
    private V2NIMSignallingConfig signallingConfig;
    private V2NIMSignallingRtcConfig rtcConfig;

    /**
     * 私有构造函数，防止外部调用
     */
    private V2NIMSignallingCallSetupParams() {
        // Delegates with nulls, so an instance made this way fails isValid at its first check, on
        // channelId.
        this(null, null, null);
    }

    /**
     * 单聊音视频呼叫建立参数构造函数
     * @param channelId 频道id
     * @param callerAccountId 发起方accountId
     * @param requestId 请求id
     */
    public V2NIMSignallingCallSetupParams(String channelId, String callerAccountId, String requestId) {
        this.channelId = channelId;
        this.callerAccountId = callerAccountId;
        this.requestId = requestId;
    }

    /**
     * 获取频道id
     * @return 频道id
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 获取发起方accountId
     * @return 发起方accountId
     */
    public String getCallerAccountId() {
        return callerAccountId;
    }

    /**
     * 获取请求id
     * @return 请求id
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
     * 获取建立连接第三方的rtcToken配置
     * @return 建立连接第三方的rtcToken配置
     */
    public V2NIMSignallingRtcConfig getRtcConfig() {
        return rtcConfig;
    }

    /**
     * 设置建立连接第三方的rtcToken配置
     * @param rtcConfig 建立连接第三方的rtcToken配置
     */
    public void setRtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    /**
     * 验证参数是否有效
     * @return 如果参数有效返回true，否则返回false
     */
    public boolean isValid() {
        // Checks run in order and return at the first failure, so only one reason is logged; for
        // example, an empty channelId logs only "channelId is empty" even if the other ids are
        // empty too.
        if (TextUtils.isEmpty(channelId)) {
            Logger.log(TAG, "channelId is empty");
            return false;
        }
        if (TextUtils.isEmpty(callerAccountId)) {
            Logger.log(TAG, "callerAccountId is empty");
            return false;
        }
        // This call cannot throw a NullPointerException only because the empty check above ran
        // first. A caller equal to the logged-in account is rejected, so the current user cannot
        // set up a call with itself.
        if (callerAccountId.equals(AccountInfo.getAccountId())) {
            Logger.log(TAG, "callerAccountId is equal to self account");
            return false;
        }
        if (TextUtils.isEmpty(requestId)) {
            Logger.log(TAG, "requestId is empty");
            return false;
        }
        return true;
    }

    /**
     * 单聊音视频呼叫建立参数构建器类
     */
    public static class Builder {
        /**
         * The Builder keeps its own copy of every field instead of holding a params instance, so
         * no params object exists until build runs.
         */
        private final String channelId;
        private final String callerAccountId;
        private final String requestId;
        private String serverExtension;
        private V2NIMSignallingConfig signallingConfig;
        private V2NIMSignallingRtcConfig rtcConfig;

        /**
         * 构建器构造函数
         * @param channelId 频道id
         * @param callerAccountId 发起方accountId
         * @param requestId 请求id
         */
        public Builder(String channelId, String callerAccountId, String requestId) {
            this.channelId = channelId;
            this.callerAccountId = callerAccountId;
            this.requestId = requestId;
        }

        /**
         * 设置服务器扩展字段
         * @param serverExtension 服务器扩展字段
         * @return 构建器实例
         */
        public Builder serverExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * 设置信令控制配置
         * @param signallingConfig 信令控制配置
         * @return 构建器实例
         */
        public Builder signallingConfig(V2NIMSignallingConfig signallingConfig) {
            this.signallingConfig = signallingConfig;
            return this;
        }

        /**
         * 设置建立连接第三方的rtcToken配置
         * @param rtcConfig 建立连接第三方的rtcToken配置
         * @return 构建器实例
         */
        public Builder rtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
            this.rtcConfig = rtcConfig;
            return this;
        }

        /**
         * 构建并返回 V2NIMSignallingCallSetupParams 实例
         * @return V2NIMSignallingCallSetupParams 实例
         */
        public V2NIMSignallingCallSetupParams build() {
            // A new instance is created on each call, so calling build twice gives two independent
            // objects, and later builder calls do not change objects already built.
            V2NIMSignallingCallSetupParams params = new V2NIMSignallingCallSetupParams(channelId, callerAccountId, requestId);
            // Optional values are copied in through setters after construction; any that were
            // never set stay null.
            params.setServerExtension(serverExtension);
            params.setSignallingConfig(signallingConfig);
            params.setRtcConfig(rtcConfig);
            return params;
        }
    }
}
