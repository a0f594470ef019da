/*
 * Transaction that also carries the V2 success, failure and progress callbacks for one call.
 * RequestFuture.dispatchCallback checks for this type: with error code 200 it passes the reply to
 * the success callback, and with any other code it builds an error from the code and message for
 * the failure callback.
 */
package com.netease.nimlib.v2.invocation;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

public class CallbackRequest<T> extends InvocationTransaction {

    private V2NIMSuccessCallback<T> successCallback;
    private V2NIMFailureCallback failureCallback;
    private V2NIMProgressCallback progressCallback;


    /**
     * The manager goes straight to InvocationTransaction. All three callbacks start null, and
     * dispatchCallback skips a null callback, so a request whose callbacks were never set delivers
     * nothing.
     */
    public CallbackRequest(MultiInvocationManager invocation) {
        super(invocation);
    }

    public V2NIMSuccessCallback<T> getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(V2NIMSuccessCallback<T> successCallback) {
        this.successCallback = successCallback;
    }

    public V2NIMFailureCallback getFailureCallback() {
        return failureCallback;
    }

    public void setFailureCallback(V2NIMFailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    public V2NIMProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(V2NIMProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

}
