/*
 * Future for a single transaction. abort cancels that transaction, and setResult writes an error
 * code and result onto it. dispatchCallback reports the transaction and then delivers the outcome,
 * either to the V2 callbacks of a CallbackRequest or to the RequestCallback set on this future.
 * Error code 200 counts as success on both paths.
 */
package com.netease.nimlib.v2.invocation;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.report.TransactionReporter;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

public class RequestFuture<T> implements AbortableFuture<T> {

    protected Transaction request;

    private RequestCallback<T> callback;

    public RequestFuture(Transaction request) {
        this.request = request;
    }


    @Override
    public final void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public boolean abort() {
        // A future built around a null transaction cannot cancel anything and answers false.
        if (request == null) {
            return false;
        }
        return request.cancel();
    }


    /**
     * Only records the outcome on the transaction; no callback runs until dispatchCallback is
     * called.
     */
    public final void setResult(int errorCode, Object result) {
        request.setErrorCode(errorCode);
        request.setResult(result);
    }

    public void dispatchCallback() {
        TransactionReporter.getInstance().report(request);
        int errorCode = request.getErrorCode();
        String errorMsg = request.getErrorMessage();
        Object obj = request.getReply();
        // When the transaction is a CallbackRequest, only its callbacks are used and any
        // RequestCallback passed to setCallback is ignored.
        if (request instanceof CallbackRequest) {
            if (errorCode == 200) {
                V2NIMSuccessCallback successCallback = ((CallbackRequest) request).getSuccessCallback();
                if (successCallback != null) {
                    successCallback.onSuccess(obj);
                }
            } else {
                V2NIMFailureCallback failureCallback = ((CallbackRequest) request).getFailureCallback();
                if (failureCallback != null) {
                    // An empty message yields an error that carries only the code. For example,
                    // code 414 with a null message builds V2NIMErrorImpl(414), while code 414 with
                    // the message "x" builds V2NIMErrorImpl(414, "x").
                    if (TextUtils.isEmpty(request.getErrorMessage())) {
                        failureCallback.onFailure(new V2NIMErrorImpl(errorCode));
                    } else {
                        failureCallback.onFailure(new V2NIMErrorImpl(errorCode, errorMsg));
                    }
                }
            }
        } else {
            if (callback != null) {
                if (errorCode == 200) {
                    callback.onSuccess((T) obj);
                } else if (obj instanceof Throwable) {
                    callback.onException((Throwable) obj);
                } else {
                    callback.onFailed(errorCode);
                }
            }
        }
    }
}
