/*
 * Handles body-less acknowledgements by stamping the arrival time into a volatile field, then
 * answering any waiting request with the packet's status code and no result.
 */
package com.netease.nimlib.biz.core.handler;

import android.os.SystemClock;

import com.netease.nimlib.biz.core.ResponseHandler;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;

/**
 * 没有包体的应答（心跳、状态上报）：记下最近一次收到应答的时间，说明连接仍然可用
 */
public class PingHandler extends BaseHandler implements ResponseHandler {

    private static final String TAG = "PingHandler";

    /**
     * Set on the response path and read through getLastAckTime; volatile makes each read see the
     * latest stamp.
     */
    private volatile long lastAckTime;

    @Override
    public void handle(BaseResponse response) {
        lastAckTime = SystemClock.elapsedRealtime();
        Logger.d(TAG, "ack " + response.getHeader() + " at " + lastAckTime);
        reply(response, null);
    }

    /**
     * 最近一次应答的时间（elapsedRealtime），没有收到过为 0
     */
    public long getLastAckTime() {
        return lastAckTime;
    }
}
