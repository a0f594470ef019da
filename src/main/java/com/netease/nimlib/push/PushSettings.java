package com.netease.nimlib.push;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

/**
 * 长连接的设置与状态：使用的连接类型、是否已退回 TCP、TCP 连接连续失败次数
 */
public class PushSettings {

    private static final String TAG = "PushSettings";

    private static final PushSettings instance = new PushSettings();

    private WebLinkAddress.LinkType linkType = WebLinkAddress.LinkType.TCP;
    private boolean fallbackToTcp;
    private int tcpLinkFailCount;

    public static PushSettings getInstance() {
        return instance;
    }

    /** 配置的连接类型 */
    public synchronized WebLinkAddress.LinkType getLinkType() {
        return linkType;
    }

    /** WebSocket / QUIC 不可用、改用 TCP 时为 true，登录成功后复位 */
    public synchronized void setFallbackToTcp(boolean fallbackToTcp) {
        this.fallbackToTcp = fallbackToTcp;
    }

    /** 拿到新的 LBS 地址列表后，TCP 连接失败次数从头计 */
    public synchronized void resetTcpLinkFailCount() {
        Logger.d(TAG, "resetTcpLinkFailCount from " + tcpLinkFailCount);
        tcpLinkFailCount = 0;
    }

    /** 退出登录时复位连接状态 */
    public synchronized void resetLinkState() {
        fallbackToTcp = false;
        tcpLinkFailCount = 0;
    }
}
