/*
 * Wraps a CompositeTaskGroup that holds requests waiting for replies. Login state drives it:
 * onLogined resends through TaskScheduler after a delay, onLogout pauses the group, and stop or
 * clear first cancel any resend that has not run yet.
 */
package com.netease.nimlib.qchat.task;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;

/**
 * 圈组请求队列：按圈组 ID 分组持有等待回包的请求（{@link CompositeTaskGroup}）。
 * 登录成功后重发排队中的请求，回包按序列号配对。
 */
public class RequestManager {

    /**
     * 登录成功后重发排队请求前的延迟（毫秒）
     */
    private static final long RESEND_DELAY = 100;

    /**
     * The single group for this manager. The lifecycle and lookup calls all go through it.
     */
    private final CompositeTaskGroup group = new CompositeTaskGroup();

    /**
     * Must be called before requests are queued, because it initialises the group.
     */
    public void start() {
        group.init();
    }

    /**
     * Cancels pending delayed resends first, so a queued startAll cannot run after the release.
     */
    public void stop() {
        TaskScheduler.getInstance().cancelAll();
        group.releaseAll();
    }

    /**
     * 丢弃全部排队中的请求
     */
    public void clear() {
        // The scheduler is cancelled before the group, for the same reason as in stop.
        TaskScheduler.getInstance().cancelAll();
        group.cancel();
    }

    /**
     * Returns whatever the group's accept reports, for example whether the callback was queued.
     */
    public boolean enqueue(RequestCallback2 callback) {
        return group.accept(callback);
    }

    /**
     * Finds the queued request that matches this response.
     */
    public ProtocolRequest findRequest(BaseResponse response) {
        return group.findRequest(response);
    }

    /**
     * 回包配对，成功时回包的 attachment 为等待它的任务
     */
    public boolean hasRequest(BaseResponse response) {
        // The check is done by the group's hasResponse.
        return group.hasResponse(response);
    }

    /**
     * Delegates to the group's hasAckFor and returns its result.
     */
    public boolean removeRequest(BaseResponse response) {
        return group.hasAckFor(response);
    }

    /**
     * 登录成功：稍后重发排队中的请求
     */
    public void onLogined() {
        // Runs on the scheduler's single thread, about 100 ms later, unless stop or clear cancels
        // it first.
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                group.startAll();
            }
        }, RESEND_DELAY);
    }

    /**
     * 离开登录状态：暂停，排队中的请求等到超时或下次登录
     */
    public void onLogout() {
        // Takes effect at once, with no delay and no scheduler use.
        group.stopAll();
    }
}
