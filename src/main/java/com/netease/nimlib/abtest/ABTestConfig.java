/*
 * Exposes connection timeouts and experiment strings as static getters. Every value is a constant
 * in this class, so the getters always return these defaults: timeouts in milliseconds and three
 * empty strings.
 */
package com.netease.nimlib.abtest;

/**
 * A/B 测试下发的连接相关配置，未下发时取默认值。时间单位为毫秒；字符串配置为空表示没有实验。
 */
public class ABTestConfig {

    /**
     * 30000 ms; WebSocket connect, read and write use 10000 ms, while the call and probe timeouts
     * use 15000 ms.
     */
    private static final long socketTimeout = 30 * 1000;
    private static final long webSocketConnectTimeout = 10 * 1000;
    private static final long webSocketReadTimeout = 10 * 1000;
    private static final long webSocketWriteTimeout = 10 * 1000;
    private static final long webSocketCallTimeout = 15 * 1000;
    private static final long webSocketProbeTimeout = 15 * 1000;
    /**
     * Probe validity window of 30000 ms, twice the 15000 ms probe timeout.
     */
    private static final long webSocketProbeValidInterval = 30 * 1000;
    /**
     * Empty, so by the class rule there is no experiment for any of these three settings.
     */
    private static final String linkAbTestValue = "";
    private static final String lbsEnabledConfig = "";
    private static final String roomLinkWeightConfig = "";

    /** 长连接套接字读写超时 */
    public static long getSocketTimeout() {
        return socketTimeout;
    }

    public static long getWebSocketConnectTimeout() {
        return webSocketConnectTimeout;
    }

    public static long getWebSocketReadTimeout() {
        return webSocketReadTimeout;
    }

    public static long getWebSocketWriteTimeout() {
        return webSocketWriteTimeout;
    }

    public static long getWebSocketCallTimeout() {
        return webSocketCallTimeout;
    }

    /** WebSocket 探测等待结果的最长时间 */
    public static long getWebSocketProbeTimeout() {
        return webSocketProbeTimeout;
    }

    /** WebSocket 探测任务排队超过该时间即放弃 */
    public static long getWebSocketProbeValidInterval() {
        return webSocketProbeValidInterval;
    }

    /** 连接地址所在的实验分组 */
    public static String getLinkAbTestValue() {
        return linkAbTestValue;
    }

    /** 聊天室强制使用 LBS 的实验值，非空即强制 */
    public static String getLbsEnabledConfig() {
        // Always empty here, so this getter never signals forced LBS.
        return lbsEnabledConfig;
    }

    /** 聊天室各连接类型的权重 */
    public static String getRoomLinkWeightConfig() {
        return roomLinkWeightConfig;
    }
}
