/*
 * A TaskGroup that keeps one child TaskGroup per qchat id and routes work to it. accept sends only
 * RequestCallback2 tasks, using their id to find or lazily create a child; findRequest,
 * hasResponse and hasAckFor ask each child in turn. startAll, stopAll, releaseAll and cancel apply
 * the same call to every child, and cancel and releaseAll also empty the map so later tasks get
 * fresh children. The map itself is created on first use under a lock on this object.
 */
package com.netease.nimlib.qchat.task;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.task.SendTask;
import com.netease.nimlib.biz.task.TaskGroup;
import com.netease.nimlib.biz.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 ID 持有多个 TaskGroup，并将任务和响应分发给它们
 */

public class CompositeTaskGroup extends TaskGroup {

    /**
     * Null until the first RequestCallback2 is accepted; keys are qchat ids and values are the
     * child groups.
     */
    private Map<String, TaskGroup> handlers;

    /**
     * Nothing to set up here, because children are created and initialized on demand in
     * getOrCreateHandler.
     */
    @Override
    public void init() {

    }

    @Override
    public void cancel() {
        // Before any task has been accepted the map is null and cancel does nothing.
        if (handlers != null) {
            synchronized (this) {
                for (TaskGroup handler : handlers.values()) {
                    handler.cancel();
                }
                handlers.clear();
            }
        }
    }

    @Override
    public ProtocolRequest findRequest(BaseResponse response) {
        ProtocolRequest request;
        if (handlers != null) {
            // The first child that returns a request wins; children are visited in HashMap order,
            // so there is no fixed priority among them.
            for (TaskGroup handler : handlers.values()) {
                request = handler.findRequest(response);
                if (request != null) {
                    return request;
                }
            }
        }
        return null;
    }

    @Override
    public boolean accept(SendTask task) {
        // Any other kind of task is refused with false, so this group never holds plain SendTasks.
        if (task instanceof RequestCallback2) {
            RequestCallback2 cb2 = (RequestCallback2)task;
            // Tasks made with RequestCallback2's single-argument constructor all carry
            // "Default_QChat_Id" and therefore share one child.
            TaskGroup handler = getOrCreateHandler(cb2.getQChatId());
            if (handler != null) {
                return handler.accept(task);
            }
        }

        return false;
    }

    /**
     * 任一 TaskGroup 匹配该 response 即返回 true
     */
    @Override
    public boolean hasResponse(BaseResponse response) {
        if (handlers != null) {
            for (TaskGroup handler : handlers.values()) {
                if (handler.hasResponse(response)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean hasAckFor(BaseResponse response) {
        if (handlers != null) {
            for (TaskGroup handler : handlers.values()) {
                if (handler.hasAckFor(response)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 启动所有 TaskGroup
     */
    public synchronized void startAll() {
        // Starts only children that exist now; a child created later by accept is initialized but
        // not started by this call.
        if (handlers == null) return;
        for (TaskGroup handler : handlers.values()) {
            handler.start();
        }
    }

    /**
     * 停止所有 TaskGroup
     */
    public synchronized void stopAll() {
        if (handlers == null) return;
        for (TaskGroup handler : handlers.values()) {
            handler.stop();
        }
    }

    /**
     * 释放所有 TaskGroup 中的资源
     */
    public synchronized void releaseAll() {
        if (handlers == null) return;
        for (TaskGroup handler : handlers.values()) {
            handler.cancel();
        }
        handlers.clear();
    }

    /**
     * 初始化 handlers
     *
     * @return 返回已添加的 handlers
     */
    private Map<String, TaskGroup> getOrCreateHandlers() {
        // Checks the field, then checks again under the lock, so two threads racing on the first
        // task create only one map.
        if (handlers == null) {
            synchronized (this) {
                if (handlers == null) {
                    // Initial capacity 1; the map grows as more qchat ids appear.
                    handlers = new HashMap<>(1);
                }
            }
        }

        return handlers;
    }

    /**
     * 按 ID 获取或创建 TaskGroup
     *
     * @param token ID
     * @return 对应的 TaskGroup
     */
    private TaskGroup getOrCreateHandler(String token) {
        TaskGroup handler = getOrCreateHandlers().get(token);
        if (handler == null && handlers != null) {
            synchronized (this) {
                // Looked up again under the lock so two threads with the same new id end up
                // sharing one child.
                handler = handlers.get(token);
                if (handler == null) {
                    // The child is initialized before it is put in the map, so lookups never see
                    // it uninitialized.
                    handler = new TaskGroup();
                    handler.init();
                    handlers.put(token, handler);
                }
            }
        }

        return handler;
    }

}
