package com.netease.nimlib.invocation;

import android.os.Handler;

/**
 * 一次服务调用的上下文：调用参数与回送结果用的 Handler。
 * 服务调用（{@link com.netease.nimlib.transaction.Transaction}）与包着它的
 * {@link com.netease.nimlib.result.ResultHandler} 都是 Invocation，可作为请求的附件一路带到响应。
 */
public interface Invocation {

    /**
     * 调用参数
     */
    Object[] getArgs();

    /**
     * 调用方线程的 Handler，用于把进度与结果送回调用方；没有时返回 null
     */
    Handler getHandler();
}
