/*
 * Subclasses reach the call bound to the current request, report errors on it and build a result
 * handler for it through these wrappers. Each wrapper hands off to one inherited method and adds
 * no state of its own.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.result.ResultHandler;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.v2.handler.ProgressResultHandler;
import com.netease.nimlib.v2.invocation.CallbackRequest;
import com.netease.nimlib.v2.invocation.V2RemoteService;

/**
 * 多实例 V2 服务（如聊天室）的实现基类：经 InvocationProxyFactory 注册，
 * 在当前线程绑定的调用上回复结果。
 */
public abstract class V2BaseService extends V2RemoteService {

    /**
     * 非 V2 模式时已回复误用错误，返回 false
     */
    protected boolean checkV2ModeValid(String className, String methodName) {
        return checkV2Mode(className, methodName);
    }

    /**
     * 当前调用，作为请求的上下文随请求发出，响应到达时据此回复
     */
    protected Transaction getCallContext() {
        return getTransaction();
    }

    /**
     * 同 {@link #getCallContext()}
     */
    protected Transaction getInvocation() {
        return getTransaction();
    }

    /**
     * Both reportError overloads and the reportErrorCode and reportFailure methods forward to the
     * same two inherited calls, so any of these names gives the same reply. The boolean returned
     * is whatever the inherited call returns.
     */
    protected boolean reportError(V2NIMErrorCode errorCode) {
        return failWithCode(errorCode);
    }

    protected boolean reportError(int code, String message) {
        return fail(code, message);
    }

    protected boolean reportErrorCode(V2NIMErrorCode errorCode) {
        return failWithCode(errorCode);
    }

    protected boolean reportFailure(int code, String message) {
        return fail(code, message);
    }

    /**
     * 当前调用的结果回复器；带 V2 回调的调用得到可取进度回调的 ProgressResultHandler
     */
    protected ResultHandler createResultHandler() {
        Transaction transaction = getTransaction();
        // A null transaction also fails instanceof, so it gets a plain ResultHandler as well.
        if (transaction instanceof CallbackRequest) {
            return new ProgressResultHandler((CallbackRequest<?>) transaction);
        }
        return new ResultHandler(transaction);
    }
}
