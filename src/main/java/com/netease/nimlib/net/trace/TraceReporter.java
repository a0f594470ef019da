/*
 * Probes a "host:port" address with repeated TCP connects on its own daemon thread, counting
 * attempts, successes and the time spent on successful connects in a Trace. The traces map,
 * guarded by its own lock, holds one running Trace per address-and-session key. startTrace adds
 * the Trace and starts the thread; stopTrace removes it, sets its stopped flag and logs the
 * totals.
 */
package com.netease.nimlib.net.trace;

import com.netease.nimlib.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * 长连接断开后的网络探测：对连接地址（"host:port"）反复做 TCP 连接探测，记录成功次数与耗时，
 * 直到 stopTrace 时把结果写进日志。同一地址和会话同时只有一个探测。
 */
public class TraceReporter {

    private static final String TAG = "TraceReporter";

    /**
     * Connect timeout per attempt in milliseconds; together with PROBE_INTERVAL, one round lasts
     * at most about five seconds.
     */
    private static final int PROBE_TIMEOUT = 3000;

    private static final int PROBE_INTERVAL = 2000;

    private static final TraceReporter instance = new TraceReporter();

    public static TraceReporter getInstance() {
        return instance;
    }

    /**
     * 一次探测的结果
     */
    public static final class Trace {
        public final String address;
        public final String sessionId;
        public int attempts;
        public int successes;
        public long totalCostMillis;
        /**
         * volatile so the probe thread sees the write made by stopTrace without taking a lock.
         */
        volatile boolean stopped;

        Trace(String address, String sessionId) {
            this.address = address;
            this.sessionId = sessionId;
        }
    }

    private final Map<String, Trace> traces = new HashMap<>();

    public void startTrace(String address, String sessionId) {
        final Trace trace;
        synchronized (traces) {
            String key = key(address, sessionId);
            // Check and insert happen under one lock, so two concurrent starts for the same key
            // create only one thread; the thread itself is started outside the lock.
            if (traces.containsKey(key)) {
                return;
            }
            trace = new Trace(address, sessionId);
            traces.put(key, trace);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                probe(trace);
            }
        }, "trace-" + sessionId);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 停止探测并返回结果，没有在探测时为 null
     */
    public Trace stopTrace(String address, String sessionId) {
        Trace trace;
        synchronized (traces) {
            trace = traces.remove(key(address, sessionId));
        }
        if (trace != null) {
            // The probe loop checks this flag only at its top, so a round already in progress
            // still finishes after this point.
            trace.stopped = true;
            Logger.i(TAG, "trace " + address + " for " + sessionId + ": " + trace.successes + "/" + trace.attempts
                    + " reachable, cost " + trace.totalCostMillis + "ms");
        }
        return trace;
    }

    private void probe(Trace trace) {
        int colon = trace.address.lastIndexOf(':');
        if (colon <= 0) {
            return;
        }
        String host = trace.address.substring(0, colon);
        int port;
        try {
            port = Integer.parseInt(trace.address.substring(colon + 1));
        } catch (NumberFormatException e) {
            return;
        }
        while (!trace.stopped) {
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), PROBE_TIMEOUT);
                synchronized (trace) {
                    trace.successes++;
                    // Only successful connects add to the cost, so totalCostMillis divided by
                    // successes is the average connect time; failures count toward attempts only.
                    trace.totalCostMillis += System.currentTimeMillis() - start;
                }
            } catch (IOException ignored) {
                // 不可达，计入尝试次数
            }
            synchronized (trace) {
                trace.attempts++;
            }
            try {
                Thread.sleep(PROBE_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt ends probing immediately, without waiting for stopTrace.
                return;
            }
        }
    }

    private static String key(String address, String sessionId) {
        return address + "#" + sessionId;
    }
}
