package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;

/**
 * 加入信令频道参数类
 */
public class V2NIMSignallingJoinParams {

    /**
     * Tag under which every validation failure of this class is logged.
     */
    private static final String TAG = "V2NIMSignallingJoinParams";

    /**
     * The channel ID is the only required value; there is no self-account rule here because
     * joining names no other party.
     */
    private final String channelId;
    private String serverExtension;
    private V2NIMSignallingConfig signallingConfig;
    private V2NIMSignallingRtcConfig rtcConfig;

    /**
     * 构造函数，接受频道 ID 作为参数
     * @param channelId 频道 ID，用于标识信令频道
     */
    public V2NIMSignallingJoinParams(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 私有构造函数，避免直接调用
     */
    private V2NIMSignallingJoinParams() {
        // Hidden no-argument form; it passes null, so such an instance always fails isValid.
        this(null);
    }

    /**
     * 获取频道 ID
     * @return 频道 ID
     */
    public String getChannelId() {
        return channelId;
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
     * 获取建立连接第三方的 rtcToken 配置
     * @return rtcToken 配置
     */
    public V2NIMSignallingRtcConfig getRtcConfig() {
        return rtcConfig;
    }

    /**
     * 设置建立连接第三方的 rtcToken 配置
     * @param rtcConfig rtcToken 配置
     */
    public void setRtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    /**
     * 判断参数是否有效
     * @return 如果频道 ID 不为空，则认为参数有效
     */
    public boolean isValid() {
        // Both null and "" count as invalid; the optional configs are not inspected.
        if (TextUtils.isEmpty(channelId)) {
            Logger.log(TAG, "channelId is invalid");
            return false;
        }
        return true;
    }

    /**
     * 构建器类，用于创建 V2NIMSignallingJoinParams 实例
     */
    public static class Builder {
        /**
         * One shared instance backs this builder, so every build call returns the same object and
         * later setters still change it.
         */
        private final V2NIMSignallingJoinParams params;

        /**
         * 构造函数，接受频道 ID 作为参数
         * @param channelId 频道 ID
         */
        public Builder(String channelId) {
            this.params = new V2NIMSignallingJoinParams(channelId);
        }

        /**
         * 设置服务器扩展字段
         * @param serverExtension 服务器扩展字段
         * @return 构建器自身
         */
        public V2NIMSignallingJoinParams.Builder serverExtension(String serverExtension) {
            this.params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * 设置信令控制配置
         * @param signallingConfig 信令控制配置
         * @return 构建器自身
         */
        public V2NIMSignallingJoinParams.Builder signallingConfig(V2NIMSignallingConfig signallingConfig) {
            this.params.setSignallingConfig(signallingConfig);
            return this;
        }

        /**
         * 设置建立连接第三方的 rtcToken 配置
         * @param rtcConfig rtcToken 配置
         * @return 构建器自身
         */
        public V2NIMSignallingJoinParams.Builder rtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
            this.params.setRtcConfig(rtcConfig);
            return this;
        }

        /**
         * 构建并返回 V2NIMSignallingJoinParams 实例
         * @return V2NIMSignallingJoinParams 实例
         */
        public V2NIMSignallingJoinParams build() {
            // Returned without validation; call isValid before use.
            return this.params;
        }
    }
}
