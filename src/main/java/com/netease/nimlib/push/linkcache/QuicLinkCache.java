/*
 * Holds one cache of QUIC addresses, created lazily under a class lock; the base constructor then
 * loads the saved QUIC response and subscribes to LBS updates.
 */
package com.netease.nimlib.push.linkcache;

import com.netease.nimlib.push.net.lbs.WebLinkAddress;

public class QuicLinkCache extends LbsLinkCache {

    private static QuicLinkCache instance;

    public static synchronized QuicLinkCache getInstance() {
        if (instance == null) {
            instance = new QuicLinkCache();
        }
        return instance;
    }

    private QuicLinkCache() {
        super();
    }

    @Override
    protected WebLinkAddress.LinkType getLinkType() {
        return WebLinkAddress.LinkType.QUIC;
    }
}
