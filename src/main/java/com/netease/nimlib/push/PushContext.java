/*
 * Holds one process-wide query-mode integer in a volatile field, so any thread reads the latest
 * value set; no range check is made.
 */
package com.netease.nimlib.push;

import com.netease.nimlib.session.MessageQueryMode;

/**
 * 长连接上的会话设置：历史消息查询方式（MessageQueryMode 的值）
 */
public class PushContext {

    private static volatile int queryMode = MessageQueryMode.LOCAL_AND_REMOTE.getValue();

    public static void setQueryMode(int mode) {
        queryMode = mode;
    }

    public static int getQueryMode() {
        return queryMode;
    }
}
