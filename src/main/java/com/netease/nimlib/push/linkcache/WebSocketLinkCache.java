/*
 * Holds one cache of WebSocket addresses, created lazily under a class lock; the base constructor
 * then loads the saved WebSocket response and subscribes to LBS updates.
 */
package com.netease.nimlib.push.linkcache;

import com.netease.nimlib.push.net.lbs.WebLinkAddress;

public class WebSocketLinkCache extends LbsLinkCache {

    private static WebSocketLinkCache instance;

    public static synchronized WebSocketLinkCache getInstance() {
        if (instance == null) {
            instance = new WebSocketLinkCache();
        }
        return instance;
    }

    private WebSocketLinkCache() {
        super();
    }

    @Override
    protected WebLinkAddress.LinkType getLinkType() {
        return WebLinkAddress.LinkType.WEBSOCKET;
    }
}
