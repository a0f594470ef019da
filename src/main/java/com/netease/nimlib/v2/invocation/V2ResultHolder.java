/*
 * Responder that holds the V2 success, failure and progress callbacks for one request. It only
 * stores them; each getter returns null until its setter is called. CallbackRequest keeps the same
 * three callbacks on a transaction, while this class keeps them on a Responder, the type
 * MessageSender2 attaches to its requests.
 */
package com.netease.nimlib.v2.invocation;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.transaction.Responder;

public class V2ResultHolder<T> extends Responder {

    private V2NIMSuccessCallback<T> successCallback;
    private V2NIMFailureCallback failureCallback;
    private V2NIMProgressCallback progressCallback;

    public V2ResultHolder() {}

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
