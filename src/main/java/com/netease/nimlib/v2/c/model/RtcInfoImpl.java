/*
 * Mutable bean implementing V2NIMSignallingRtcInfo that holds an RTC token, its TTL and a
 * parameter string, each set separately through setters; toString decides what to print from
 * Logger.isDebug() at call time.
 */
package com.netease.nimlib.v2.c.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;

public class RtcInfoImpl implements V2NIMSignallingRtcInfo {
    private String rtcToken;
    /**
     * A boxed Long, so an unset TTL stays null; getRtcTokenTtl returns that null, and
     * StringBuilder.append prints it as null.
     */
    private Long rtcTokenTtl;
    private String rtcParams;

    @Override
    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    @Override
    public Long getRtcTokenTtl() {
        return rtcTokenTtl;
    }

    public void setRtcTokenTtl(Long rtcTokenTtl) {
        this.rtcTokenTtl = rtcTokenTtl;
    }

    @Override
    public String getRtcParams() {
        return rtcParams;
    }

    public void setRtcParams(String rtcParams) {
        this.rtcParams = rtcParams;
    }

    @Override
    public String toString() {
        // rtcParams is printed only in debug mode. The token is printed only in debug mode; the TTL is printed in both modes.
        StringBuilder sb = new StringBuilder("V2NIMSignallingRtcInfo{");
        if (Logger.isDebug()) {
            sb.append("rtcToken='").append(rtcToken);
            sb.append("', rtcTokenTtl=").append(rtcTokenTtl);
            sb.append(", rtcParams='").append(rtcParams).append('\'');
        } else {
            // Outside debug mode, a TTL of 60 gives V2NIMSignallingRtcInfo{rtcTokenTtl=60}, and an
            // unset TTL gives V2NIMSignallingRtcInfo{rtcTokenTtl=null}.
            sb.append("rtcTokenTtl=").append(rtcTokenTtl);
        }
        sb.append('}');
        return sb.toString();
    }
}
