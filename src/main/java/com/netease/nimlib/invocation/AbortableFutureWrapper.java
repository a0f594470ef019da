package com.netease.nimlib.invocation;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * 服务实现返回的可中止句柄：包着进行中的操作对象（下载任务、请求参数等），子类在 abort 中中止它。
 * <p>
 * 调用结果经服务调用本身回复，调用方拿到的是代理返回的 future；这里只用于取消时中止操作，
 * 所以 setCallback 不保存回调。
 *
 * @param <T> 被中止的对象类型
 */
public abstract class AbortableFutureWrapper<T> implements AbortableFuture {

    /**
     * This is fixed at construction and is the object a subclass stops in abort.
     */
    protected final T target;

    public AbortableFutureWrapper(T target) {
        this.target = target;
    }

    @Override
    public void setCallback(RequestCallback callback) {
        // 结果不经此对象回调，见类注释
    }
}
