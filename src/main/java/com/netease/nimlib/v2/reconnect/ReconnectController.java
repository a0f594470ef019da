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

    void release();
}
