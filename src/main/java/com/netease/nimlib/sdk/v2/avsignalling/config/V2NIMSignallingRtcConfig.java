/*
 * Holds the RTC channel name, token TTL and a free-form parameter string tied to a signalling
 * call. All three fields are nullable, and setters store whatever they receive. Its toString
 * output depends on the global Logger debug flag: rtcParams is printed only when debug logging is
 * on, and otherwise only the name and TTL appear.
 */
package com.netease.nimlib.sdk.v2.avsignalling.config;

import com.netease.nimlib.log.Logger;

/**
 * 信令中关联的rtc信息
 */
public class V2NIMSignallingRtcConfig {

    /**
     * Leaves all three fields null until the setters are called.
     */
    public V2NIMSignallingRtcConfig() {
    }

    public V2NIMSignallingRtcConfig(String rtcChannelName, Long rtcTokenTtl, String rtcParams) {
        this.rtcChannelName = rtcChannelName;
        this.rtcTokenTtl = rtcTokenTtl;
        this.rtcParams = rtcParams;
    }

    private String rtcChannelName;

    private Long rtcTokenTtl;

    private String rtcParams;

    public String getRtcChannelName() {
        return rtcChannelName;
    }

    public void setRtcChannelName(String rtcChannelName) {
        this.rtcChannelName = rtcChannelName;
    }

    public Long getRtcTokenTtl() {
        return rtcTokenTtl;
    }

    public void setRtcTokenTtl(Long rtcTokenTtl) {
        this.rtcTokenTtl = rtcTokenTtl;
    }

    public String getRtcParams() {
        return rtcParams;
    }

    public void setRtcParams(String rtcParams) {
        this.rtcParams = rtcParams;
    }

    @Override
    public String toString() {
        // The opening prefix is shared by both branches below, and the closing brace is appended
        // after them.
        StringBuilder builder = new StringBuilder("V2NIMSignallingRtcConfig{");

        // rtcParams is only included when detailed logging is enabled
        if (Logger.isDebugEnabled()) {
            builder.append("rtcChannelName='")
                    .append(rtcChannelName)
                    .append("', rtcTokenTtl=")
                    .append(rtcTokenTtl)
                    .append(", rtcParams='")
                    .append(rtcParams)
                    .append('\'');
        } else {
            // For name "room1" and TTL 600, this branch yields
            // V2NIMSignallingRtcConfig{rtcChannelName='room1', rtcTokenTtl=600}.
            builder.append("rtcChannelName='")
                    .append(rtcChannelName)
                    .append("', rtcTokenTtl=")
                    .append(rtcTokenTtl);

        }
        // Appended in both cases, so the braces always match whichever branch ran.
        builder.append('}');

        return builder.toString();
    }
}
