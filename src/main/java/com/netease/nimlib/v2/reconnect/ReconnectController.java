/*
 * Control contract for a reconnect driver: initialise, start, schedule, stop, reset and release.
 */
package com.netease.nimlib.v2.reconnect;

import android.content.Context;

/**
 * 重连控制器
 */
public interface ReconnectController {

    void init(Context context);

    void start();

    void scheduleReconnect();

    void stopReconnect();

    /**
     * 一次登录结束：停止等待中的重连，按选项把重连间隔从头计
     */
    void reset();

    void release();
}
