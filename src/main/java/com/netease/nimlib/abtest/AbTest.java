/*
 * Reports whether the WebSocket or QUIC link experiment is on by asking AbTestManager for the
 * "open" flag of the named experiment under the device's current region. Both answers are false
 * whenever no config was set, because the region is then null.
 */
package com.netease.nimlib.abtest;

/**
 * 连接类型的 A/B 实验开关，读本端分组在各实验下的 "open" 参数；没有下发配置时均为关闭（使用 TCP 连接）
 */
public class AbTest {

    static final String EXPERIMENT_WEBSOCKET_LINK = "websocket_link";

    static final String EXPERIMENT_QUIC_LINK = "quic_link";

    private static boolean isOpen(String experiment) {
        AbTestManager manager = AbTestManager.getInstance();
        // The region is read fresh on each call, so a later setConfig changes the answer
        // immediately.
        return manager.getBoolean(experiment, manager.getRegion(), "open");
    }

    /**
     * 是否使用 WebSocket 长连接
     */
    public static boolean isWebsocketLinkEnabled() {
        return isOpen(EXPERIMENT_WEBSOCKET_LINK);
    }

    /**
     * 是否使用 QUIC 长连接
     */
    public static boolean isQuicLinkEnabled() {
        return isOpen(EXPERIMENT_QUIC_LINK);
    }
}
