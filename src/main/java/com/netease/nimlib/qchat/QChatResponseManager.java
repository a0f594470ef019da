/*
 * Keeps one response executor thread and one engine per account, and creates them lazily only
 * while the manager is started. getDispatcher builds each engine on that account's thread and
 * wires it to a handler that forwards responses and failures to the active core. stop quits every
 * thread and clears both maps, so lookups return null until start is called again.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.biz.core.QChatCoreContract;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.thread.executor.TaskExecutor;
import com.netease.nimlib.qchat.dispatch.QChatEngine;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class QChatResponseManager {

    private final ConcurrentMap<String, TaskExecutor> responseThreads = new ConcurrentHashMap<>();

    private final ConcurrentMap<String, QChatEngine> dispatchers = new ConcurrentHashMap<>();

    private boolean started;

    /**
     * Reached here only through getDispatcher, which holds the same lock; the started check keeps
     * a new thread from being created after stop has quit them all.
     */
    private synchronized TaskExecutor getResponseThread(String account) {
        if (!started) {
            return null;
        }
        TaskExecutor thread = responseThreads.get(account);
        if (thread == null) {
            thread = new TaskExecutor("QChat-Response-" + account, TaskExecutor.DEFAULT_OPTIONS, false);
            thread.start();// 启动线程
            responseThreads.put(account, thread);
        }
        return thread;
    }

    public synchronized QChatEngine getDispatcher(String account) {
        if (!started) {
            return null;
        }
        QChatEngine dispatcher = dispatchers.get(account);
        if (dispatcher == null) {
            TaskExecutor thread = getResponseThread(account);
            if (thread == null) { // 未初始化
                return null;
            }
            dispatcher = new QChatEngine(thread, eventHandler);
            dispatchers.put(account, dispatcher);
        }
        return dispatcher;
    }

    synchronized void start() {
        started = true;
    }

    /**
     * The maps are cleared after the threads are quit, so a later start builds fresh threads and
     * engines instead of handing back quit ones.
     */
    synchronized void stop() {
        started = false;
        for (TaskExecutor value : responseThreads.values()) {
            value.quit();
        }
        responseThreads.clear();
        dispatchers.clear();
    }

    // 和 Response线程通讯的 事件回调
    private QChatCoreContract eventHandler = new QChatCoreContract() {
        @Override
        public boolean handleResponse(BaseResponse response) {
            return QChatCore.getActiveCore().handleResponse(response); // response 回调走这里
        }

        @Override
        public boolean handleFailure(BaseResponse response) {
            return QChatCore.getActiveCore().handleFailure(response);
        }
    };
}
