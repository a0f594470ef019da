/*
 * Keeps a map from a string key to its own TaskHandler and fans TaskHandler calls out over it.
 * Outgoing tasks that carry a room id go to that room's handler, which is created and initialized
 * on first use. Incoming responses are offered to each handler until one answers. The map is built
 * on first need, and every iteration over it and every change to it holds the router's own lock.
 */
package com.netease.nimlib.chatroom;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.SendTask;
import com.netease.nimlib.biz.task.TaskHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes tasks and responses to one lazily created handler per room key.
 */
public class ChatRoomRouter extends TaskHandler {

    /**
     * Null until getHandlers first runs; the other methods treat null as having no handlers.
     */
    private Map<String, TaskHandler> handlers;

    @Override
    public void onInit() {

    }

    @Override
    public void destroy() {
        if (handlers != null) {
            // Each handler is destroyed and the map emptied, so a later start or dispatch builds
            // fresh handlers.
            synchronized (this) {
                for (TaskHandler handler : handlers.values()) {
                    handler.destroy();
                }
                handlers.clear();
            }
        }
    }

    @Override
    public ProtocolRequest process(BaseResponse response) {
        if (handlers != null) {
            synchronized (this) {
                // Returns the first non-null request; HashMap order decides which handler wins
                // when several could answer.
                for (TaskHandler handler : handlers.values()) {
                    ProtocolRequest pr = handler.process(response);
                    if (pr != null) {
                        return pr;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchPacket(SendTask task) {
        if (task instanceof ChatRoomRoutedPacket) {
            return getOrCreateHandler(((ChatRoomRoutedPacket) task).getRoomId()).dispatchPacket(task);
        }
        // Any task that is not a ChatRoomRoutedPacket is declined with false.
        return false;
    }

    @Override
    public boolean anyAccepts(BaseResponse response) {
        if (handlers != null) {
            synchronized (this) {
                for (TaskHandler handler : handlers.values()) {
                    if (handler.anyAccepts(response)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean anyHandles(BaseResponse response) {
        if (handlers != null) {
            synchronized (this) {
                for (TaskHandler handler : handlers.values()) {
                    if (handler.anyHandles(response)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void start(String key) {
        getOrCreateHandler(key).start();
    }

    /**
     * Stopping an unknown key still creates and initializes a handler for it before stopping it.
     */
    public void stop(String key) {
        getOrCreateHandler(key).stop();
    }

    public void remove(String key) {
        if (handlers != null) {
            synchronized (this) {
                // The handler is destroyed before it leaves the map; an unknown key is a no-op.
                if (handlers.containsKey(key)) {
                    handlers.get(key).destroy();
                    handlers.remove(key);
                }
            }
        }
    }

    private Map<String, TaskHandler> getHandlers() {
        if (handlers == null) {
            synchronized (this) {
                if (handlers == null) {
                    handlers = new HashMap<>(1);
                }
            }
        }
        return handlers;
    }

    private TaskHandler getOrCreateHandler(String key) {
        TaskHandler handler = getHandlers().get(key);
        if (handler == null) {
            synchronized (this) {
                // Rechecked under the lock so two callers racing on one key share one handler;
                // getHandlers above has already made the map non-null.
                handler = handlers.get(key);
                if (handler == null) {
                    handler = new TaskHandler();
                    // onInit runs before put, so a handler is initialized by the time the map
                    // holds it.
                    handler.onInit();
                    handlers.put(key, handler);
                }
            }
        }
        return handler;
    }

}
