/*
 * A base for service implementations that complete calls through transactions. The current
 * transaction is kept per thread, so bindTransaction must run on the executing thread before fail
 * or failWithCode, and unbindTransaction clears it afterwards. Each helper sets the outcome,
 * dispatches the transaction and returns true.
 */
package com.netease.nimlib.v2.invocation;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.Transaction;

public abstract class ServiceBase {

	private final static ThreadLocal<Transaction> currentTransaction = new ThreadLocal<>();

	public final static void bindTransaction(final Transaction transaction) {
		currentTransaction.set(transaction);
	}

	public final static void unbindTransaction() {
		currentTransaction.remove();
	}

	protected Transaction getTransaction() {
		return currentTransaction.get();
	}

	protected boolean fail(int code, String message) {
		Transaction tx = getTransaction();
		tx.setErrorMessage(code, message).dispatch();
		return true;
	}

	protected boolean failWithCode(V2NIMErrorCode errorCode) {
		Transaction tx = getTransaction();
		tx.setErrorCodeEnum(errorCode).dispatch();
		return true;
	}

	protected boolean failWith(InvocationTransaction transaction, int code, String message) {
		transaction.setError(code, message).dispatch();
		return true;
	}

	protected boolean succeed(InvocationTransaction transaction, Object result) {
		// The 200 code goes through setErrorCodeOnly, which may add that code's table description
		// as the message when descriptions are enabled.
		transaction.setErrorCodeOnly(200).setResult(result).dispatch();
		return true;
	}
}
