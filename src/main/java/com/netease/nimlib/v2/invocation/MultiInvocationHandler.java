/*
 * Turns each call on a service proxy into a transaction and hands it to the manager. It decides
 * sync versus asynchronous execution, blocking and priority from the method's return type, its
 * callback parameters and its annotation, and collects any success, failure and progress
 * callbacks. Synchronous calls return the executed result, with null replaced by a primitive
 * default. Other calls return whatever the manager returns, normally a pending future.
 */
package com.netease.nimlib.v2.invocation;

import android.content.Context;

import com.netease.nimlib.annotation.Priority;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMMultiService;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class MultiInvocationHandler implements InvocationHandler {

	private int sessionId;
	/**
	 * Shared with the manager, so services registered here are the ones the manager executes.
	 */
	private MultiTransactionExecutor serviceRegistry;
	private MultiInvocationManager dispatcher;

	public MultiInvocationHandler(Context context, int sessionId) {
		this.sessionId = sessionId;
		serviceRegistry = new MultiTransactionExecutor(sessionId);
		dispatcher = new MultiInvocationManager(context, serviceRegistry);
	}

	public void registerService(Class<?> serviceClass, ServiceBase serviceBase) {
		serviceRegistry.register(serviceClass, serviceBase);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		boolean sync;
		boolean blocking = false;
		int priority = 0;
		// Void methods start as blocking, but a callback parameter later clears this.
		boolean isVoid = method.getReturnType().equals(void.class) ||
				method.getReturnType().equals(Void.class);
		if (isVoid) {
			blocking = true;
		}
		// True when the return type is RequestFuture or one of its supertypes, such as Object.
		boolean hasFuture = method.getReturnType().isAssignableFrom(RequestFuture.class);
		// 有返回值且不是异步结果的方法需要同步执行
		sync = !isVoid && !hasFuture;

		Class<?>[] parameterTypes = method.getParameterTypes();

		//是否存在回调函数
		boolean hasCallback = false;
		int successCallbackIndex = -1;
		int failureCallbackIndex = -1;
		int progressCallbackIndex = -1;
		// If several parameters share one callback type, the last one found wins.
		for (int i = 0; i < parameterTypes.length; i++) {
			if (V2NIMSuccessCallback.class.isAssignableFrom(parameterTypes[i])) {
				hasCallback = true;
				successCallbackIndex = i;
			} else if (V2NIMFailureCallback.class.isAssignableFrom(parameterTypes[i])) {
				hasCallback = true;
				failureCallbackIndex = i;
			} else if (V2NIMProgressCallback.class.isAssignableFrom(parameterTypes[i])) {
				hasCallback = true;
				progressCallbackIndex = i;
			}
		}
		// A method returning String with no callback runs synchronously, and a void method with a
		// success callback runs asynchronously. A void method without callbacks stays asynchronous
		// unless isMultiServiceMethod holds.
		if (hasCallback) {
			blocking = false;
			sync = false;
		} else {
			sync = sync || isMultiServiceMethod(method);
		}

		if (!sync) {
			// The Priority annotation is read only for asynchronous calls; synchronous ones keep
			// priority 0.
			Priority priorityAnno = method.getAnnotation(Priority.class);
			if (priorityAnno != null) {
				priority = priorityAnno.priority();
			}
		}

		InvocationTransaction transaction;
		if (hasCallback) {
			CallbackRequest<?> callbackRequest = new CallbackRequest<>(dispatcher);
			transaction = callbackRequest;
			if (successCallbackIndex != -1) {
				// Each callback comes from the argument at its parameter position; a null argument
				// is passed on as null.
				callbackRequest.setSuccessCallback((V2NIMSuccessCallback) args[successCallbackIndex]);
			}
			if (failureCallbackIndex != -1) {
				callbackRequest.setFailureCallback((V2NIMFailureCallback) args[failureCallbackIndex]);
			}
			if (progressCallbackIndex != -1) {
				callbackRequest.setProgressCallback((V2NIMProgressCallback) args[progressCallbackIndex]);
			}
		} else {
			transaction = new InvocationTransaction(dispatcher);
		}
		// useCurrentLooper must come after setSync because it captures the caller's looper only
		// for asynchronous calls.
		transaction.setArgs(args)
				.setMethod(method)
				.setSync(sync)
				.setPriority(priority)
				.useCurrentLooper()
				.setBlocking(blocking);

		transaction.setClientId(sessionId);
		Object result = dispatcher.callSync(transaction);
		// A proxy returning null for a primitive return type would throw on unboxing, so a
		// filtered int call, for example, yields 0 instead.
		return sync ? DefaultReturnValues.defaultValue(method.getReturnType(), result) : result;
	}

	private static boolean isMultiServiceMethod(Method method) {
		if (method == null) {
			return false;
		}
		Class<?> currentClass = method.getDeclaringClass();
		// True when V2NIMMultiService is the declaring class itself or one of its subtypes.
		return currentClass.isAssignableFrom(V2NIMMultiService.class);
	}

	/**
	 * Maps seven primitive types to their zero values; any type outside the map, such as short,
	 * keeps a null result.
	 */
	private static class DefaultReturnValues {

		private static final Map<Class, Object> defaults = new HashMap<>(7);

		static {
			defaults.put(int.class, 0);
			defaults.put(long.class, 0L);
			defaults.put(boolean.class, false);
			defaults.put(byte.class, (byte) 0);
			defaults.put(float.class, 0f);
			defaults.put(double.class, 0d);
			defaults.put(char.class, (char) 0);
		}

		static Object defaultValue(Class type, Object result) {
			return (result == null && defaults.containsKey(type)) ? defaults.get(type) : result;
		}
	}
}
