/*
 * Computes the wait before each reconnect attempt that the ReconnectKeeper base class schedules.
 * The base delay comes from a shared attempt counter: it cycles through a fixed list in the
 * foreground and doubles up to a cap in the background. When RequestDispatcher has a
 * reconnectDelayProvider, that provider can replace the delay. The counter advances after each
 * call, except when the device is offline.
 */
package com.netease.nimlib.v2.reconnect;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NetworkUtils;

import java.util.Random;

public class DefaultReconnectKeeper extends ReconnectKeeper {

    private static final String TAG2 = "NetworkKeeperV2IM";

    /**
     * Foreground delays in milliseconds, picked in turn by counter modulo length: counter 0 gives
     * 1000, counter 7 gives 3000.
     */
    private final int[] reconnectDelays = new int[]{
            1000, 2000, 3000, 4000, 5000
    };

    private final static Random random = new Random();

    public DefaultReconnectKeeper(ReconnectCallback callback) {
        super(callback);
    }

    @Override
    public long getReconnectDelay() {
        // Exponential base in milliseconds: counter 3 gives 2^3 * 1000 = 8000; it is only used on
        // the background branch and in the log.
        long delay = (long) Math.pow(2.0, reconnectCounter.get()) * 1000L;
        long delay2;
        if (isForeground()) {
            int index = reconnectCounter.get() % reconnectDelays.length;
            delay2 = reconnectDelays[index];
            Logger.d(TAG2, "Foreground reconnect delay: " + delay2 + " ms");
        } else {
            // Caps the background delay at 64 s, so counter 7 (128000) becomes 64000; a
            // non-positive product also falls back to 64000.
            delay2 = delay > 0 ? Math.min(delay, 64000) : 64000;
            Logger.d(TAG2, "Background reconnect delay: " + delay2 + " ms");
        }
        boolean stayDelay = false;
        Logger.d(TAG2, String.format("getV2ReconnectDelay %s -> %s reconnectCounter %s", delay, delay2, reconnectCounter));
        if (RequestDispatcher.getInstance().reconnectDelayProvider != null) {
            // With the device offline, the wait becomes the callback's retry limit in seconds, or
            // 30 s if that is zero or less, and the counter is left unchanged.
            if (!NetworkUtils.isNetworkConnected(SdkConfig.getContext())) {
                stayDelay = true;
                int retryLimit = this.callback.getRetryLimit();
                int seconds = retryLimit <= 0 ? 30 : retryLimit;
                delay2 = seconds * 1000L;
                Logger.d(TAG2, String.format("getV2ReconnectDelay delayFromProvider isNetworkConnected(false) %s -> %s", retryLimit, delay2));
            } else {
                long delayFromProvider = RequestDispatcher.getInstance().reconnectDelayProvider.getReconnectDelay(delay2);
                delay2 = delayFromProvider;
                // Provider values below one second get 200 to 500 ms of random jitter added, so 0
                // becomes somewhere in 200..500.
                if (delayFromProvider < 1000L) {
                    delay2 = delayFromProvider + random.nextInt(301) + 200;
                }
                Logger.d(TAG2, String.format("getV2ReconnectDelay delayFromProvider %s -> %s", delayFromProvider, delay2));
            }
        }
        // Only an attempt made while online moves the backoff forward.
        if (stayDelay) {
            Logger.d(TAG2, String.format("reconnectCounter stay: %s", reconnectCounter));
        } else {
            reconnectCounter.incrementAndGet();
            Logger.d(TAG2, String.format("reconnectCounter increment to: %s", reconnectCounter));
        }
        return delay2;
    }
}
