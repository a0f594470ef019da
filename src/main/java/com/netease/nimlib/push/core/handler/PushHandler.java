/*
 * Takes responses from the response pipeline and keeps each PushMessage in an in-memory list in
 * arrival order, logging it. getReceived hands out copies, so readers on other threads do not
 * iterate the live list.
 */
package com.netease.nimlib.push.core.handler;

import com.netease.nimlib.biz.core.ResponseHandler;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.core.response.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端推送的处理：记下推送内容；mainLink 为 true 时推送来自主连接，为 false 时来自独立连接（如圈组），
 * 只在日志里区分。
 */
public class PushHandler extends BaseHandler implements ResponseHandler {

    private static final String TAG = "PushHandler";

    private final boolean mainLink;

    private final List<PushMessage> received = new ArrayList<>();

    public PushHandler(boolean mainLink) {
        this.mainLink = mainLink;
    }

    @Override
    public void handle(BaseResponse response) {
        // Other response types are ignored without logging.
        if (!(response instanceof PushMessage)) {
            return;
        }
        PushMessage push = (PushMessage) response;
        // Locked because handle and getReceived may run on different threads and ArrayList is not
        // thread-safe.
        synchronized (received) {
            received.add(push);
        }
        Logger.d(TAG, (mainLink ? "main" : "independent") + " link push: " + push.getProperty());
    }

    /**
     * 收到的推送（按到达顺序）
     */
    public List<PushMessage> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
