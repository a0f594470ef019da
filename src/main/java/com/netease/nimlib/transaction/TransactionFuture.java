/*
 * Wraps a Responder as an AbortableFuture and delivers its outcome to the caller. complete writes
 * a code and reply into the Responder. notifyCallback first reports the transaction, then treats
 * code 200 as success and anything else as failure. V2 result holders get their own success or
 * failure callback; other responders use the RequestCallback set through setCallback, if any.
 */
package com.netease.nimlib.transaction;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.invocation.V2ResultHolder;

/**
 * 未来结果。
 */
public class TransactionFuture implements AbortableFuture {
    protected Responder transaction;
    private RequestCallback callback;

    public TransactionFuture(Responder transaction) {
        this.transaction = transaction;
    }

    @Override
    public final void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean abort() {
        // Abort is the Responder's cancel, which hands it to TaskDispatcher.
        return transaction.cancel();
    }

    public final void complete(int code, Object reply) {
        // The code goes through applyCode, so a V2 holder gets the enum description only when no
        // message is stored yet.
        transaction.applyCode(code);
        transaction.setReply(reply);
    }

    public void notifyCallback() {
        Logger.d("TransactionFuture", "async execution thread:" + Thread.currentThread() + " result:" + transaction);
        // 执行结果上报
        ReportManager.getInstance().reportTransaction(transaction);
        int code = transaction.getErrorCode();
        String errorMessage = transaction.getErrorMessage();

        Object reply = transaction.getReply();
        // In this branch the callback from setCallback is not used, and exceptions thrown by the
        // V2 callbacks are not caught here.
        if (transaction instanceof V2ResultHolder) {
            if (code == 200) {
                V2NIMSuccessCallback successCallback = ((V2ResultHolder) transaction).getSuccessCallback();
                if (successCallback != null) {
                    successCallback.onSuccess(reply);
                }
            } else {
                V2NIMFailureCallback failureCallback = ((V2ResultHolder) transaction).getFailureCallback();
                if (failureCallback != null) {
                    // An empty or null message builds the error from the code alone.
                    if (TextUtils.isEmpty(transaction.getErrorMessage())) {
                        failureCallback.onFailure(new V2NIMErrorImpl(code));
                    } else {
                        failureCallback.onFailure(new V2NIMErrorImpl(code, errorMessage));
                    }
                }
            }
        } else {
            // Without a callback, the report above is the only effect.
            if (callback == null) {
                return;
            }
            if (code == 200) {
                try {
                    callback.onSuccess(reply);
                } catch (Throwable throwable) {
                    Logger.e("TransactionFuture", "catch in onSuccess", throwable);
                }
            } else {
                // A Throwable reply, as stored by setThrowable, goes to onException; any other
                // failure goes to onFailed with the code only.
                if (reply instanceof Throwable) {
                    try {
                        callback.onException((Throwable) reply);
                    } catch (Throwable throwable) {
                        Logger.e("TransactionFuture", "catch in onException:" + reply, throwable);
                    }
                } else {
                    try {
                        callback.onFailed(code);
                    } catch (Throwable throwable) {
                        Logger.e("TransactionFuture", "catch in onFailed: " + code, throwable);
                    }
                }
            }
        }
    }
}
