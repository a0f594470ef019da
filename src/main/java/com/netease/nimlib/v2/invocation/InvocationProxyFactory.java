/*
 * Builds dynamic proxies for service interfaces. Every proxy from one factory shares the same
 * handler, and each createProxy call first registers the backing service object with that handler.
 */
package com.netease.nimlib.v2.invocation;

import android.content.Context;

import java.lang.reflect.Proxy;

public final class InvocationProxyFactory {

	private MultiInvocationHandler handler;

	public InvocationProxyFactory(Context context, int sessionId) {
		this.handler = new MultiInvocationHandler(context, sessionId);
	}

	public <T> T createProxy(Class<T> serviceClass, ServiceBase serviceBase) {
		handler.registerService(serviceClass, serviceBase);
		return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(),
				new Class<?>[]{serviceClass},
				handler);
	}
}
