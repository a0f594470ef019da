/*
 * Singleton with no state of its own. getLinkAddress returns the QUIC cache's current address, and
 * recordLinkAddress passes an ended address to the cache's failure method, leaving the choice of
 * the next address to the cache.
 */
package com.netease.nimlib.push.link;

import com.netease.nimlib.push.linkcache.QuicLinkCache;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

/**
 * QUIC 连接地址：取自 LBS 给出的 QUIC 地址列表（{@link QuicLinkCache}）
 */
public class QuicLinkManager {

    private static final QuicLinkManager instance = new QuicLinkManager();

    public static QuicLinkManager getInstance() {
        return instance;
    }

    /** 当前可用的地址，没有时为 null */
    public WebLinkAddress getLinkAddress() {
        return QuicLinkCache.getInstance().getCurrentLink();
    }

    /** 连接在登录失败或断开后结束：这个地址不再使用，下次取下一个 */
    public void recordLinkAddress(WebLinkAddress address) {
        QuicLinkCache.getInstance().onLinkNextConnectFailed(address);
    }
}
