package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/**
 * 单聊音视频呼叫参数类
 */
public class V2NIMSignallingCallParams {

    /**
     * Tag under which every validation failure of this class is logged.
     */
    private static final String TAG = "V2NIMSignallingCallParams";

    private final String calleeAccountId;
    private final String requestId;
    /**
     * A null channel type is accepted here and only rejected by isValid.
     */
    private final V2NIMSignallingChannelType channelType;
    /**
     * The optional fields stay null unless set; isValid never looks at them.
     */
    private String channelName;
    private String channelExtension;
    private String serverExtension;
    private V2NIMSignallingConfig signallingConfig;
    private V2NIMSignallingPushConfig pushConfig;
    private V2NIMSignallingRtcConfig rtcConfig;

    /**
     * 私有构造函数，防止外部调用
     */
    private V2NIMSignallingCallParams() {
        // Hidden no-argument form; it delegates with all nulls, so such an instance can never pass
        // isValid.
        this(null, null, null);
    }

    /**
     * 单聊音视频呼叫参数构造方法
     * @param calleeAccountId 被呼叫用户的 account ID
     * @param requestId 本次程序调用的 ID
     * @param channelType 频道类型
     */
    public V2NIMSignallingCallParams(String calleeAccountId, String requestId, V2NIMSignallingChannelType channelType) {
        // Values are stored without checks; use isValid before sending.
        this.calleeAccountId = calleeAccountId;
        this.requestId = requestId;
        this.channelType = channelType;
    }

    /**
     * 获取被呼叫用户的 account ID
     * @return calleeAccountId
     */
    public String getCalleeAccountId() {
        return calleeAccountId;
    }

    /**
     * 获取本次程序调用的 ID
     * @return requestId
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 获取频道类型
     * @return channelType
     */
    public V2NIMSignallingChannelType getChannelType() {
        return channelType;
    }

    /**
     * 获取业务定义的频道名称
     * @return channelName
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * 设置业务定义的频道名称
     * @param channelName 业务定义的频道名称
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * 获取业务定义的频道扩展字段
     * @return channelExtension
     */
    public String getChannelExtension() {
        return channelExtension;
    }

    /**
     * 设置业务定义的频道扩展字段
     * @param channelExtension 业务定义的频道扩展字段
     */
    public void setChannelExtension(String channelExtension) {
        this.channelExtension = channelExtension;
    }

    /**
     * 获取服务器扩展字段
     * @return serverExtension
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
     * @return signallingConfig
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
     * @return pushConfig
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
     * 获取建立连接第三方的 rtcToken 配置
     * @return rtcConfig
     */
    public V2NIMSignallingRtcConfig getRtcConfig() {
        return rtcConfig;
    }

    /**
     * 设置建立连接第三方的 rtcToken 配置
     * @param rtcConfig 建立连接第三方的 rtcToken 配置
     */
    public void setRtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    /**
     * 判断参数是否有效
     * @return 如果所有必要字段都有效则返回 true，否则返回 false
     */
    public boolean isValid() {
        // The empty check must come before the equals call below, because calleeAccountId.equals
        // would throw on null.
        if (TextUtils.isEmpty(calleeAccountId)) {
            Logger.log(TAG, "calleeAccountId is empty");
            return false;
        }
        // Calling yourself is rejected. Unlike the invite classes, this uses String.equals on the
        // callee, which is known to be non-null at this point.
        if (calleeAccountId.equals(AccountInfo.getAccountId())) {
            Logger.log(TAG, "calleeAccountId is self");
            return false;
        }
        if (TextUtils.isEmpty(requestId)) {
            Logger.log(TAG, "requestId is empty");
            return false;
        }
        // Only the channel type is checked among the non-string inputs; the configs may all be
        // null.
        if (channelType == null) {
            Logger.log(TAG, "channelType is null");
            return false;
        }
        return true;
    }

    /**
     * 单聊音视频呼叫参数构建器类
     */
    public static class Builder {
        /**
         * The builder mutates one shared params object, so repeated build calls return the same
         * instance, and any setter called after build still affects it.
         */
        private final V2NIMSignallingCallParams params;

        /**
         * 构造函数
         * @param calleeAccountId 被呼叫用户的 account ID
         * @param requestId 本次程序调用的 ID
         * @param channelType 频道类型
         */
        public Builder(String calleeAccountId, String requestId, V2NIMSignallingChannelType channelType) {
            this.params = new V2NIMSignallingCallParams(calleeAccountId, requestId, channelType);
        }

        /**
         * 设置业务定义的频道名称
         * @param channelName 业务定义的频道名称
         * @return 构建器本身
         */
        public Builder channelName(String channelName) {
            this.params.setChannelName(channelName);
            return this;
        }

        /**
         * 设置业务定义的频道扩展字段
         * @param channelExtension 业务定义的频道扩展字段
         * @return 构建器本身
         */
        public Builder channelExtension(String channelExtension) {
            this.params.setChannelExtension(channelExtension);
            return this;
        }

        /**
         * 设置服务器扩展字段
         * @param serverExtension 服务器扩展字段
         * @return 构建器本身
         */
        public Builder serverExtension(String serverExtension) {
            this.params.setServerExtension(serverExtension);
            return this;
        }

        /**
         * 设置信令控制配置
         * @param signallingConfig 信令控制配置
         * @return 构建器本身
         */
        public Builder signallingConfig(V2NIMSignallingConfig signallingConfig) {
            this.params.setSignallingConfig(signallingConfig);
            return this;
        }

        /**
         * 设置推送配置
         * @param pushConfig 推送配置
         * @return 构建器本身
         */
        public Builder pushConfig(V2NIMSignallingPushConfig pushConfig) {
            this.params.setPushConfig(pushConfig);
            return this;
        }

        /**
         * 设置建立连接第三方的 rtcToken 配置
         * @param rtcConfig 建立连接第三方的 rtcToken 配置
         * @return 构建器本身
         */
        public Builder rtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
            this.params.setRtcConfig(rtcConfig);
            return this;
        }

        /**
         * 构建 V2NIMSignallingCallParams 对象
         * @return V2NIMSignallingCallParams 对象
         */
        public V2NIMSignallingCallParams build() {
            // Returns the shared instance without validating it.
            return this.params;
        }
    }
}
