/*
 * Keeps one dynamic proxy per service interface, created on first request and returned for every
 * later one. Non-interface classes are rejected with IllegalArgumentException. Lookup and creation
 * run under a lock on the map, so concurrent callers get the same proxy.
 */
package com.netease.nimlib.transaction;

import java.util.HashMap;
import java.util.Map;

public final class ServiceProxyCache {

    private final Map<Class<?>, Object> proxies = new HashMap<>();

    public <T> T getProxy(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("only accept interface: " + service);
        }
        synchronized (proxies) {
            Object proxy = proxies.get(service);
            if (proxy == null) {
                proxy = ProxyFactory.newProxy(service);
                proxies.put(service, proxy);
            }
            // noinspection unchecked
            return (T) proxy;
        }
    }
}
