/*
 * Push settings for a signalling event: whether to push, and the title, content and custom
 * payload. All four are final and set only by the constructor.
 */
package com.netease.nimlib.sdk.v2.avsignalling.config;

import java.io.Serializable;

/**
 * 信令推送配置
 */
public class V2NIMSignallingPushConfig implements Serializable {

    /** 是否需要推送，默认推送 */
    private final boolean pushEnabled;

    /** 推送标题 */
    private final String pushTitle;

    /** 推送文案 */
    private final String pushContent;

    /** 推送自定义字段 */
    private final String pushPayload;

    /**
     * Every value must be passed in here. No field takes a default, so pushEnabled is exactly what
     * the caller supplies.
     */
    public V2NIMSignallingPushConfig(boolean pushEnabled, String pushTitle, String pushContent, String pushPayload) {
        this.pushEnabled = pushEnabled;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    @Override
    public String toString() {
        // Includes the payload string verbatim. Unset strings print as 'null'.
        return "V2NIMSignallingPushConfig{pushEnabled=" + pushEnabled + ", pushTitle='" + pushTitle
                + "', pushContent='" + pushContent + "', pushPayload='" + pushPayload + "'}";
    }
}
