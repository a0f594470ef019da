/*
 * Gives service implementations a short way to answer the current call with an error, by passing
 * code and description to replyError.
 */
package com.netease.nimlib.remote;

import com.netease.nimlib.transaction.RemoteServiceBase;

/**
 * 服务实现的基类：经 getResponder() 取当前线程正在执行的调用，并通过它回复结果。
 */
public abstract class ResponderService extends RemoteServiceBase {

    /**
     * 以错误码与描述回复当前调用
     */
    protected boolean reportFailure(int code, String desc) {
        // Returns exactly what replyError reports.
        return replyError(code, desc);
    }
}
