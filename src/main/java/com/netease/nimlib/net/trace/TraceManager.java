/*
 * Starts a timed connectivity probe of the current link address when the long connection reports
 * an error or a timeout, and schedules its stop ten seconds later on a Handler from
 * HandlerFactory.
 */
package com.netease.nimlib.net.trace;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.thread.handler.HandlerFactory;

/**
 * 长连接出错或超时的跟踪：对当前连接地址做一段时间的网络探测（见 {@link TraceReporter}），
 * 探测结束时结果写入日志
 */
public class TraceManager {

    private static final String TAG = "TraceManager";

    /**
     * 一次探测的时长
     */
    private static final long TRACE_WINDOW = 10 * 1000;

    private static final TraceManager instance = new TraceManager();

    public static TraceManager getInstance() {
        return instance;
    }

    public void traceError() {
        trace("error");
    }

    public void traceTimeout() {
        trace("timeout");
    }

    private void trace(final String kind) {
        final String address = CurrentSession.getLinkAddress();
        // With no address there is no link to probe, so nothing is started or scheduled.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        Logger.d(TAG, "trace " + kind + " " + address);
        // The kind ("error" or "timeout") is passed as the session id. Error and timeout probes of
        // one address therefore run independently, and a repeat of the same kind while one is
        // running is ignored by startTrace.
        TraceReporter.getInstance().startTrace(address, kind);
        Handler handler = HandlerFactory.getInstance().getHandler(TAG);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // stopTrace logs the counts; the Trace it returns is not used here.
                TraceReporter.getInstance().stopTrace(address, kind);
            }
        }, TRACE_WINDOW);
    }
}
