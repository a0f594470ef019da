/*
 * Invokes service methods on a target. It matches each transaction's method to one declared on the
 * service class through a string key built from the method name and the simple names of its
 * parameter types.
 */
package com.netease.nimlib.v2.invocation;

import com.netease.nimlib.transaction.Transaction;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class MethodDispatcher {

	private final Map<String, Method> methodMap;
	private ServiceBase target;

	public MethodDispatcher(Class<?> serviceClass, ServiceBase target) {
		methodMap = new HashMap<>();

		Method[] methodList = serviceClass.getDeclaredMethods();

		for (Method method : methodList) {
			methodMap.put(methodKey(method), method);
		}
		this.target = target;

	}

	/**
	 * For example, send(String, int) gives "send_String_int", and a method with no parameters
	 * gives just its name.
	 */
	private String methodKey(Method method) {
		StringBuilder methodKey = new StringBuilder();
		methodKey.append(method.getName());
		for (Class<?> clazz : method.getParameterTypes()) {
			methodKey.append("_").append(clazz.getSimpleName());
		}
		return methodKey.toString();
	}

	public ServiceBase getTarget() {
		return target;
	}

	public Object invokeTransaction(Transaction transaction) throws Throwable {
		// The lookup matches by key rather than by Method identity. A method obtained from an
		// interface therefore resolves to the declaration on the service class with the same name
		// and parameter type names.
		Method method = methodMap.get(methodKey(transaction.getMethod()));
		return method.invoke(target, transaction.getArgs());
	}
}
