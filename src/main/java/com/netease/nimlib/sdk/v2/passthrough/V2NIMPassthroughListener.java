package com.netease.nimlib.sdk.v2.passthrough;

import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;

/**
 * 透传监听
 */
public interface V2NIMPassthroughListener {

    /**
     * 收到透传下行通知
     *
     * @param proxyNotify 透传通知
     */
    void onProxyNotify(V2NIMProxyNotify proxyNotify);
}
