/*
 * Maps response classes to handlers, filled once by the subclass on first use. Registering a class
 * also makes it creatable in ResponseRegistry and, for BaseHandler instances, installs the handler
 * there too.
 */
package com.netease.nimlib.biz.core;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 回包类到处理器的登记表，子类在 {@link #registerHandlers()} 中登记。
 * <p>
 * 登记回包类时同时把它注解上的服务号、命令号登记到 {@link ResponseRegistry}，使收到的数据包能创建出该回包；
 * 处理器同时登记为该回包的全局 handler，请求任务的默认回包处理（{@code BaseTask#onResponse}）由此找到它。
 * 登记为 null 的回包类只能创建，没有处理器（由请求任务自己处理）。
 */
public abstract class BaseHandlerRegistry {

    private final Map<Class<? extends BaseResponse>, ResponseHandler> handlers = new HashMap<>();

    private boolean registered;

    protected abstract void registerHandlers();

    protected void register(Class<? extends BaseResponse> responseClass, ResponseHandler handler) {
        ResponseRegistry.register(responseClass);
        // A null handler is still stored; lookup treats it like no entry and moves on to the
        // superclass.
        handlers.put(responseClass, handler);
        if (handler instanceof BaseHandler) {
            ResponseRegistry.registerHandler(responseClass, (BaseHandler) handler);
        }
    }

    /**
     * 首次使用时登记
     */
    public synchronized void ensureRegistered() {
        if (!registered) {
            // The flag is set before registerHandlers, so a nested call during registration does
            // not run it again.
            registered = true;
            registerHandlers();
        }
    }

    /**
     * 回包的处理器：先按回包类找，找不到再按其父类找；都没有时为 null
     */
    public synchronized ResponseHandler getHandler(BaseResponse response) {
        ensureRegistered();
        // Walks up the class chain and stops before BaseResponse; for B extends A with only A
        // registered, B gets A's handler.
        for (Class<?> c = response.getClass(); c != null && c != BaseResponse.class; c = c.getSuperclass()) {
            ResponseHandler handler = handlers.get(c);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }
}
