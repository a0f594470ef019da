package com.netease.nimlib.sdk;

import com.netease.nimlib.transaction.ServiceProxyCache;

/**
 * SDK 的入口：按服务接口取服务。
 * <p>
 * 返回的是该接口的代理（每个接口一个，见 {@link ServiceProxyCache}）；经代理的调用由
 * transaction 层按 ServiceRegistry 找到 SDK 内的实现执行，观察者接口（XxxServiceObserver）
 * 没有实现，只用于注册观察者。
 */
public final class NIMClient {

    /**
     * One shared cache, so repeated getService calls for an interface return its single proxy.
     */
    private static final ServiceProxyCache PROXIES = new ServiceProxyCache();

    /**
     * Static entry point only; never instantiated.
     */
    private NIMClient() {
    }

    public static <T> T getService(Class<T> service) {
        return PROXIES.getProxy(service);
    }
}
