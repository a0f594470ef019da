/*
 * Carries one proxied service call: the request (method, key, arguments) and the response (code,
 * reply, message). It also holds the sync, blocking and priority flags set by the invocation
 * handler. The interface setters forward to the local setters, and dispatch hands the finished
 * transaction back to the manager, which completes the pending future and posts its callback. A
 * looper captured at call time lets takeHandler deliver that callback on the caller's thread.
 */
package com.netease.nimlib.v2.invocation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.IdGenerator;
import com.netease.nimlib.v2.NimErrorCodeMapper;

import java.lang.reflect.Method;

/**
 * 服务调用事务。
 */
public class InvocationTransaction implements com.netease.nimlib.transaction.Transaction {

	private int sequence = 0;

	private Request2 request = new Request2();

	/**
	 * Protected so subclasses can read or fill the response directly.
	 */
	protected Response2 response = new Response2();

	private MultiInvocationManager manager;

	private int id;
	private boolean sync;

	private Looper looper;
	private boolean blocking;
	private int priority;

	@Override
	public com.netease.nimlib.transaction.Transaction setCode(int code) {
		return setErrorCodeOnly(code);
	}

	@Override
	public com.netease.nimlib.transaction.Transaction setErrorMessage(int code, String message) {
		return setError(code, message);
	}

	@Override
	public com.netease.nimlib.transaction.Transaction setErrorCodeEnum(V2NIMErrorCode errorCode) {
		return setErrorCode(errorCode);
	}

	@Override
	public com.netease.nimlib.transaction.Transaction setReply(Object reply) {
		return setResult(reply);
	}

	@Override
	public com.netease.nimlib.transaction.Transaction setFailure(Throwable e, boolean isChannelException) {
		return setThrowable(e, isChannelException);
	}

	@Override
	public com.netease.nimlib.transaction.Transaction setSuccess(Object reply) {
		return setSuccessResult(reply);
	}

	/**
	 * @param manager 调用管理类。
	 */
	public InvocationTransaction(MultiInvocationManager manager) {
		this.manager = manager;
		// Each transaction gets a fresh id; the manager keys pending futures by it.
		this.id = IdGenerator.nextId();
	}

	/**
	 * 设置：请求方法。
	 *
	 * @param method 请求方法。
	 */
	public InvocationTransaction setMethod(Method method) {
		this.request.method = method;
		// The key needs a non-null method. For example, a method send declared on V2NIMFooService
		// gives "V2NIMFooService/send".
		this.request.key = getDeclaringClassName() + "/" + getMethodName();
		return this;
	}

	public InvocationTransaction setArgs(Object[] args) {
		this.request.args = args;
		return this;
	}

	public InvocationTransaction setErrorCode(V2NIMErrorCode errorCode) {
		return setError(errorCode.getCode(), errorCode.getDescription());
	}

	/**
	 * When error descriptions are disabled, the message stays empty. Otherwise a known code gets
	 * its table description and an unknown code an empty one.
	 */
	public InvocationTransaction setErrorCodeOnly(int code) {
		if (!SdkConfig.isErrorDescEnabled()) {
			return setError(code, "");
		}

		V2NIMErrorCode errorCode = V2NIMErrorCode.fromCode(code);
		if (errorCode != null) {
			return setError(errorCode.getCode(), errorCode.getDescription());
		} else {
			return setError(code, "");
		}
	}

	public InvocationTransaction setError(int code, String message) {
		this.response.code = code;
		// Only the first non-empty message sticks. After setError(1, "a"), a later setError(2,
		// "b") changes the code to 2 but keeps "a".
		if (TextUtils.isEmpty(this.response.message)) {
			this.response.message = message;
		}
		return this;
	}

	public InvocationTransaction setResult(Object reply) {
		response.reply = reply;
		return this;
	}

	public InvocationTransaction setSync(boolean sync) {
		this.sync = sync;
		return this;
	}

	public com.netease.nimlib.transaction.Transaction setBlocking(boolean blocking) {
		this.blocking = blocking;
		return this;
	}

	public InvocationTransaction setPriority(int priority) {
		this.priority = priority;
		return this;
	}


	private int clientId;

	public InvocationTransaction setThrowable(Throwable throwable, boolean isChannelException) {
		// The code depends on whether the failure came from the channel. The throwable's text
		// replaces any earlier message, and the throwable itself becomes the reply.
		response.code = NimErrorCodeMapper.toInternalErrorCode(isChannelException);
		if (throwable != null) {
			response.message = throwable.toString();
		}
		response.reply = throwable;
		return this;
	}

	public InvocationTransaction setSuccessResult(Object reply) {
		// Sets code 200 directly and leaves any earlier message in place.
		response.code = 200;
		response.reply = reply;
		return this;
	}

	public InvocationTransaction useCurrentLooper() {
		// Reads sync, so setSync must be called first; synchronous calls return directly and
		// capture no looper.
		if (!sync) {
			looper = Looper.myLooper();
		}
		return this;
	}

	@Override
	public void dispatch() {
		this.manager.callAsync(this);
	}

	@Override
	public Method getMethod() {
		return request.method;
	}

	@Override
	public String getKey() {
		return request.key;
	}

	@Override
	public String getDeclaringClassName() {
		return request.method.getDeclaringClass().getSimpleName();
	}

	@Override
	public String getMethodName() {
		return request.method.getName();
	}

	@Override
	public Object[] getArgs() {
		return request.args;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public boolean isSync() {
		return sync;
	}

	@Override
	public boolean isBlocking() {
		return blocking;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public int getErrorCode() {
		return response.code;
	}

	@Override
	public String getErrorMessage() {
		return response.message;
	}

	@Override
	public Object getResult() {
		return response.reply;
	}

	@Override
	public boolean tryCancel() {
		return manager.cancel(this);
	}

	@Override
	public Handler takeHandler() {
		Handler handler = null;
		Looper currentLooper = looper;
		// Yields null when no looper was captured or its thread has ended; the manager then falls
		// back to its main handler.
		if (currentLooper != null && currentLooper.getThread().isAlive()) {
			handler = new Handler(currentLooper);
		}
		// Cleared so the handler can be taken only once; a second call returns null.
		looper = null;
		return handler;
	}

	@Override
	public String toString() {
		return String.format("Transaction: [id: %s, sync: %s, priority: %s,  %s %s]", id,
				sync, priority, request, response);
	}

	static final class Request2 {

		Method method;

		String key;

		Object[] args;


		@Override
		public String toString() {
			return " method: " + key;
		}
	}


	public static final class Response2 {

		int code;

		Object reply;

		String message;

		@Override
		public String toString() {
			return "Response{" +
					"code=" + code +
					", reply=" + reply +
					", message='" + message + '\'' +
					'}';
		}
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}
}
