/*
 * Keeps a thread-safe map from an interaction interface to one implementation object. register
 * replaces any earlier entry for the same interface and logs the change. getInteract and getPlugin
 * are the same lookup and return Object, so callers cast to the interface they asked for.
 */
package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.avsignalling.plugin.SignallingInteract;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.v2.chatroom.plugin.V2ChatRoomInteract;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块间交互接口的实现表：按接口取实现，没有注册的接口取到 null。
 * 本 SDK 自带的实现（V2 聊天室、信令）在创建时注册，其他模块用 {@link #register(Class, Object)} 注册。
 */
public class InteractManager {

    private static final String TAG = "InteractManager";

    private static final InteractManager INSTANCE = new InteractManager();

    private final Map<Class<?>, Object> interacts = new ConcurrentHashMap<>();

    private InteractManager() {
        // Runs inside the constructor, so both built-in entries exist before getInstance can
        // return the singleton.
        register(IV2ChatRoomInteract.class, new V2ChatRoomInteract());
        register(ISignallingInteract.class, new SignallingInteract());
    }

    public static InteractManager getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T impl) {
        // ConcurrentHashMap rejects null values, so registering null becomes a removal; after it,
        // getInteract returns null for that interface.
        if (impl == null) {
            interacts.remove(type);
        } else {
            interacts.put(type, impl);
        }
        Logger.d(TAG, "register " + type.getSimpleName() + " -> " + impl);
    }

    public Object getInteract(Class<?> type) {
        return interacts.get(type);
    }

    public Object getPlugin(Class<?> type) {
        return getInteract(type);
    }
}
