/*
 * Wraps one Transaction so a service implementation can record an outcome and deliver it later.
 * The onSuccess and onError overloads write into the transaction and return this, so a call chains
 * as onError(code, desc).complete(). complete() then dispatches the transaction. Invocation's args
 * and handler are read straight from the wrapped transaction, so this handler can stand in
 * wherever an Invocation is expected.
 */
package com.netease.nimlib.result;

import android.os.Handler;

import com.netease.nimlib.invocation.Invocation;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.Transaction;

/**
 * 服务调用结果的回复器：包着当前调用，先用 onSuccess / onError 写入结果，再 complete() 回复。
 * 异步操作（上传、下载、请求）可以把它带到完成时再回复。
 */
public class ResultHandler implements Invocation {

    protected final Transaction transaction;

    public ResultHandler(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * 成功（错误码 200）并带上结果
     */
    public ResultHandler onSuccess(Object result) {
        transaction.setSuccess(result);
        return this;
    }

    /**
     * 失败：错误码与描述
     */
    public ResultHandler onError(int code, String desc) {
        transaction.setError(code, desc);
        return this;
    }

    /**
     * 以 V2 错误码结束；V2NIM_ERROR_CODE_SUCCESS 即成功、无结果
     */
    public ResultHandler onError(V2NIMErrorCode errorCode) {
        transaction.setErrorCode(errorCode);
        return this;
    }

    /**
     * 把结果回复给调用方
     */
    public void complete() {
        transaction.dispatch();
    }

    public Transaction getTransaction() {
        return transaction;
    }

    @Override
    public Object[] getArgs() {
        return transaction.getArgs();
    }

    @Override
    public Handler getHandler() {
        return transaction.getHandler();
    }
}
