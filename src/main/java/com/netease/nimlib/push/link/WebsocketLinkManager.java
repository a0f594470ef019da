/*
 * Stateless singleton over the WebSocket link cache. Reads return the cache's current address, and
 * recordLinkAddress hands an ended address to the cache's failure method, so the cache alone
 * decides which address comes next.
 */
package com.netease.nimlib.push.link;

import com.netease.nimlib.push.linkcache.WebSocketLinkCache;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

/**
 * WebSocket 连接地址：取自 LBS 给出的 WebSocket 地址列表（{@link WebSocketLinkCache}）
 */
public class WebsocketLinkManager {

    private static final WebsocketLinkManager instance = new WebsocketLinkManager();

    public static WebsocketLinkManager getInstance() {
        return instance;
    }

    /** 当前可用的地址，没有时为 null */
    public WebLinkAddress getLinkAddress() {
        return WebSocketLinkCache.getInstance().getCurrentLink();
    }

    /** 连接在登录失败或断开后结束：这个地址不再使用，下次取下一个 */
    public void recordLinkAddress(WebLinkAddress address) {
        WebSocketLinkCache.getInstance().onLinkNextConnectFailed(address);
    }
}
