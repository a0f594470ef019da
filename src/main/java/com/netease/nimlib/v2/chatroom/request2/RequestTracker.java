package com.netease.nimlib.v2.chatroom.request2;

import com.netease.nimlib.log.Logger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 聊天室请求的发送计数（含重发），记入日志
 */
public class RequestTracker {

    private static final RequestTracker instance = new RequestTracker();

    private final AtomicLong sendCount = new AtomicLong();

    public static RequestTracker getInstance() {
        return instance;
    }

    public void onSend() {
        long count = sendCount.incrementAndGet();
        Logger.d("V2ChatroomRequestTracker", "chatroom request sent, total " + count);
    }
}
