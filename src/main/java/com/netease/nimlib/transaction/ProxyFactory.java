/*
 * Builds a JDK dynamic proxy for one interface, routing every call through a new
 * ServiceInvocationHandler.
 */
package com.netease.nimlib.transaction;

import java.lang.reflect.Proxy;

/**
 * 代理类工厂方法
 */
public final class ProxyFactory {

    static Object newProxy(Class<?> service) {
        return Proxy.newProxyInstance(
                service.getClassLoader(),
                new Class<?>[]{ service },
                new ServiceInvocationHandler());
    }
}
