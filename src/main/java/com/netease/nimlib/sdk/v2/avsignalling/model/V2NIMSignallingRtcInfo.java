package com.netease.nimlib.sdk.v2.avsignalling.model;

/**
 * rtc 信息
 */
public interface V2NIMSignallingRtcInfo {

    /**
     * 扩展内容
     */
    String getRtcParams();

    /**
     * rtc_token
     */
    String getRtcToken();

    /**
     * rtc_token_ttl
     */
    Long getRtcTokenTtl();
}
