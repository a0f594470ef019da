/*
 * Holds at most one lazily created EventLoop, shared by every caller of next(). Both methods lock
 * the group, so concurrent callers receive the same loop.
 */
package com.netease.nimlib.net.common;

import com.netease.nimlib.net.channel.EventLoop;

/**
 * 事件循环组：为管道分配事件循环。同一组的管道共用一个事件循环线程，直到 shutdown；
 * shutdown 之后再分配会启动新的事件循环。
 */
public class EventLoopGroup {

    private EventLoop eventLoop;

    public synchronized EventLoop next() {
        if (eventLoop == null) {
            eventLoop = new EventLoop("NIM-EventLoop");
        }
        return eventLoop;
    }

    public synchronized void shutdown() {
        if (eventLoop != null) {
            eventLoop.shutdown();
            eventLoop = null;
        }
    }
}
