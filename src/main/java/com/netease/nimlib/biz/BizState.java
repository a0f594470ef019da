/*
 * Maps the foreground watcher's three-valued Boolean to one of three labels, with null meaning the
 * state is not yet known.
 */
package com.netease.nimlib.biz;

import com.netease.nimlib.app.AppForegroundWatcherCompat;

/**
 * 业务所处的状态，随事件上报：应用在前台还是后台（尚未得知时为 unknown）
 */
public class BizState {

    public static String getState() {
        Boolean foreground = AppForegroundWatcherCompat.isForeground();
        if (foreground == null) {
            return "unknown";
        }
        return foreground ? "foreground" : "background";
    }
}
