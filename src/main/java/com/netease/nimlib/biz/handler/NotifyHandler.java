/*
 * Routes every dispatched response straight to onNotify, skipping BaseHandler's chain from handle
 * down to onEvent.
 */
package com.netease.nimlib.biz.handler;

import com.netease.nimlib.biz.response.BaseResponse;

/**
 * 通知类回包（服务器主动推送，没有对应的请求）的处理器：派发器交来的回包都转给 {@link #onNotify}
 */
public abstract class NotifyHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        onNotify(response);
    }

    public abstract void onNotify(BaseResponse response);
}
