/*
 * Relays AI model call results to registered V2NIMAIListener instances held in a static
 * copy-on-write set. Unlike the conversation notifiers, neither method checks SDK initialization
 * or V2 mode first. Each one logs the result and hands the listener loop to
 * TaskDispatcher.dispatch.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;
import com.netease.nimlib.transaction.TaskDispatcher;

import java.util.concurrent.CopyOnWriteArraySet;

public class EventDispatcher {

    private static final CopyOnWriteArraySet<V2NIMAIListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMAIListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMAIListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyModelCall(V2NIMAIModelCallResult result) {
        // Whole call results are logged at info level.
        Logger.info("V2NIMAINotificationCenter", "onProxyAIModelCall, result: " + result);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMAIListener listener : listeners) {
                listener.onProxyAIModelCall(result);
            }
        });
    }

    public static void notifyModelStreamCall(V2NIMAIModelStreamCallResult result) {
        // Stream results are logged at verbose level rather than info.
        Logger.verbose("V2NIMAINotificationCenter", "onProxyAIModelStreamCall, result: " + result);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMAIListener listener : listeners) {
                // A null result is not filtered and reaches listeners as null.
                listener.onProxyAIModelStreamCall(result);
            }
        });
    }
}
