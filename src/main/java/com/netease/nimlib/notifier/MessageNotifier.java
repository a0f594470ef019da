package com.netease.nimlib.notifier;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.transaction.TaskDispatcher;

import java.util.List;

/**
 * 收到的消息交给 MsgServiceObserver.observeReceiveMessage 的观察者。
 */
public class MessageNotifier {

    private static final String TAG = "MessageNotifier";

    /**
     * @param messages 收到的消息
     * @param logHead  日志前缀，标明来源
     * @param count    本批收到的条数（日志用）
     * @param notify   是否通知观察者；为 false 或列表为空时只记日志
     */
    public static void dispatch(List<?> messages, String logHead, int count, boolean notify) {
        // The log line is written before the notify check, so batches that are not dispatched are
        // still logged.
        Logger.info(TAG, logHead + " receive messages, count = " + count);
        if (!notify || messages == null || messages.isEmpty()) {
            return;
        }
        // This event name must match the name under which the receive-message observers are
        // registered.
        TaskDispatcher.dispatch("MsgServiceObserver/observeReceiveMessage", messages);
    }
}
