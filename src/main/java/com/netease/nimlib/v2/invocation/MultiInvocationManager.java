/*
 * Runs transactions for one service registry. callSync filters, reports and checks login, then
 * either executes the call directly and returns its result, or records a RequestFuture under the
 * transaction id and dispatches it. When a service later dispatches the finished transaction,
 * callAsync takes the future out, stores the result and posts the callback to the caller's looper
 * or the main handler. Every public entry point requires markSdkInited to have been called first,
 * checked through a static flag shared by all instances.
 */
package com.netease.nimlib.v2.invocation;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.TimedRunnable;
import com.netease.nimlib.report.TransactionReporter;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.transaction.TransactionFilter;

import java.util.HashSet;
import java.util.Set;

public class MultiInvocationManager {

	/**
	 * Static, so one markSdkInited call enables every manager.
	 */
	private static boolean initialized = false;

	private TransactionFilter filter;

	/**
	 * Futures of asynchronous calls not yet finished or cancelled, keyed by transaction id and
	 * guarded by synchronizing on the array itself.
	 */
	private final SparseArray<RequestFuture> pending;
	private final Set<Pair<String, String>> passthroughMethods;

	private final Handler mainHandler;

	private MultiTransactionExecutor serviceRegistry;

	private int clientId;

	/**
	 * @param registry 服务调用管理类。
	 */
	public MultiInvocationManager(Context context, MultiTransactionExecutor registry) {
		pending = new SparseArray<>();
		passthroughMethods = new HashSet<>();
		mainHandler = HandlerFactory.create(context);
		filter = new TransactionFilter(mainHandler);
		this.serviceRegistry = registry;
		this.clientId = serviceRegistry.getType();
		initPassthroughMethods();
	}

	public static void markSdkInited() {
		initialized = true;
	}

	public Object callSync(Transaction transaction) {
		checkInited();
		return dispatchCall(transaction);
	}

	public boolean cancel(Transaction transaction) {
		checkInited();
		return cancelRequest(transaction);
	}

	public void callAsync(Transaction transaction) {
		checkInited();
		handleResult(transaction);
	}

	private static void checkInited() {
		if (!initialized) {
			throw new IllegalStateException("SDK not inited!");
		}
	}

	private Object dispatchCall(Transaction transaction) {
		// A filtered transaction returns null; for a synchronous primitive method the handler
		// turns that into a zero value.
		if (filter.isFiltered(transaction)) {
			return null;
		}
		TransactionReporter.getInstance().reportStart(transaction);
		// Passthrough methods skip the login check.
		if (!AccountInfo.isLoggedIn() && !isPassthrough(transaction)) {
			AccountInfo.checkLogin();
		}
		if (transaction.isSync()) {
			Object result = serviceRegistry.execute2(transaction);
			TransactionReporter.getInstance().reportEnd(transaction);
			return result;
		}
		// The future is stored before dispatch, under the same lock handleResult takes. A result
		// arriving during dispatch therefore waits until the future is registered.
		synchronized (pending) {
			RequestFuture<?> future = new RequestFuture<>(transaction);
			pending.put(transaction.getId(), future);
			serviceRegistry.dispatch(transaction);
			return future;
		}
	}

	/**
	 * The chatroom service's listener add and remove calls are allowed without login.
	 */
	private void initPassthroughMethods() {
		passthroughMethods.add(new Pair<>("V2NIMChatroomService", "addChatroomListener"));
		passthroughMethods.add(new Pair<>("V2NIMChatroomService", "removeChatroomListener"));
	}

	private boolean isPassthrough(final Transaction transaction) {
		Pair<String, String> pair = new Pair<>(transaction.getDeclaringClassName(), transaction.getMethodName());
		return passthroughMethods.contains(pair);
	}

	private boolean cancelRequest(Transaction transaction) {
		synchronized (pending) {
			// Returns false when the id is no longer pending, for example because the result
			// already arrived or the call was cancelled earlier.
			if (pending.get(transaction.getId()) == null) {
				return false;
			}
			pending.remove(transaction.getId());
		}
		// The entry is already removed when abort runs. An abort that throws therefore leaves the
		// call no longer pending but reports false.
		try {
			serviceRegistry.abort(transaction);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	private void handleResult(Transaction transaction) {
		Logger.debug("MultiInvocationManager", "execution result: " + transaction);
		final RequestFuture<?> future;
		synchronized (pending) {
			future = pending.get(transaction.getId());
			pending.remove(transaction.getId());
		}
		// A missing future means a synchronous call, a cancelled call or an id already handled,
		// and nothing is delivered.
		if (future != null) {
			future.setResult(transaction.getErrorCode(), transaction.getResult());
			serviceRegistry.removeFuture(transaction);
			Handler handler = transaction.takeHandler();
			// The caller's looper handler is used when one was captured and its thread is alive.
			// calling records which path was taken, for the elapsed-time log.
			final Handler finalHandler = handler == null ? mainHandler : handler;
			final boolean calling = handler != null;
			finalHandler.post(TimedRunnable.wrap(new Runnable() {
				@Override
				public void run() {
					future.dispatchCallback();
				}
			}, Integer.MAX_VALUE, new TimedRunnable.Callback() {
				@Override
				public void onElapsed(long elapse) {
					Logger.debug("MultiInvocationManager", "execution result(elapse=" + elapse + " calling=" + calling + "): " + transaction);
				}
			}));
		}
	}
}
