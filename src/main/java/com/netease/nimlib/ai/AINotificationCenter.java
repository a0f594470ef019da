/*
 * Fans AI proxy model results out to registered NIMAIListener objects and, when the V2 API is on,
 * also to the V2 EventDispatcher. Listeners live in one static copy-on-write set. Registration
 * therefore drops duplicates, and delivery loops work on a snapshot while other threads add or
 * remove listeners. Each notify method logs the result, posts the listener loop as a
 * TaskDispatcher task, and then wraps the result for EventDispatcher.
 */
package com.netease.nimlib.ai;

import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.ai.model.AiChatResult;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.sdk.ai.NIMAIListener;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.netease.nimlib.v2.ai.model.ModelCallResult;
import com.netease.nimlib.v2.ai.model.ModelStreamCallResult;
import com.netease.nimlib.v2.notification.EventDispatcher;

import java.util.concurrent.CopyOnWriteArraySet;

public class AINotificationCenter {

    /**
     * Adding a listener that is already present returns false and changes nothing.
     */
    private static final CopyOnWriteArraySet<NIMAIListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(NIMAIListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(NIMAIListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyModelCall(NIMAIModelCallResult result) {
        Logger.d("NIMAINotificationCenter", "onProxyAIModelCall, result: " + result);
        TaskDispatcher.post(() -> {
            for (NIMAIListener listener : listeners) {
                listener.onProxyAIModelCall(result);
            }
        });
        // Legacy listeners are always posted to; only the V2 wrapping and dispatch are skipped
        // here.
        if (!SdkConfig.isV2Enabled()) {
            return;
        }
        EventDispatcher.notifyModelCall(new ModelCallResult(result));
    }

    /**
     * 数字人回复通知作为一次代理调用的结果交给监听者
     */
    public static void notifyChatResult(AiChatResult result) {
        // Compiles only because AiChatResult is a NIMAIModelCallResult, so a chat reply takes both
        // delivery paths of an ordinary model call.
        notifyModelCall(result);
    }

    public static void notifyModelStreamCall(NIMAIModelStreamCallResult result) {
        Logger.d("NIMAINotificationCenter", "onProxyAIModelStreamCall, result: " + result);
        TaskDispatcher.post(() -> {
            for (NIMAIListener listener : listeners) {
                listener.onProxyAIModelStreamCall(result);
            }
        });
        if (!SdkConfig.isV2Enabled()) {
            return;
        }
        EventDispatcher.notifyModelStreamCall(new ModelStreamCallResult(result));
    }
}
