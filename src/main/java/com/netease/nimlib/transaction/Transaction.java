package com.netease.nimlib.transaction;

import android.os.Handler;

import com.netease.nimlib.invocation.Invocation;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.lang.reflect.Method;

/**
 * 一次服务调用：请求（方法、参数）与响应（错误码、错误描述、结果），由 {@link Responder}
 * （单实例服务）与 v2.invocation.InvocationTransaction（多实例服务）实现。
 * <p>
 * 两个实现各自沿用一套方法名，接口收下两套名字：成对的同义方法（如 getTransactionId 与
 * getId、cancel 与 tryCancel）互相转交，实现类覆盖其中之一即可，两个都不覆盖会无限递归。
 */
public interface Transaction extends Invocation {

    // ---- 响应 ----

    /**
     * 设置错误码，错误描述由实现决定（V2 调用查错误码表）
     */
    default Transaction setErrorCode(int code) {
        // An implementation must override this method or setCode(int). The defaults call each
        // other, so overriding neither overflows the stack.
        return setCode(code);
    }

    /**
     * 同 {@link #setErrorCode(int)}
     */
    default Transaction setCode(int code) {
        return setErrorCode(code);
    }

    /**
     * 设置错误码与描述；已有非空描述时保留原描述
     */
    Transaction setError(int code, String message);

    /**
     * 同 {@link #setError(int, String)}
     */
    default Transaction setErrorMessage(int code, String message) {
        // Keeps any non-empty message already set, so a later, more generic error does not replace
        // it.
        return setError(code, message);
    }

    /**
     * 按 V2 错误码设置错误码与描述
     */
    Transaction setErrorCode(V2NIMErrorCode errorCode);

    /**
     * 同 {@link #setErrorCode(V2NIMErrorCode)}
     */
    default Transaction setError(V2NIMErrorCode errorCode) {
        return setErrorCode(errorCode);
    }

    /**
     * 同 {@link #setErrorCode(V2NIMErrorCode)}
     */
    default Transaction setErrorCodeEnum(V2NIMErrorCode errorCode) {
        return setErrorCode(errorCode);
    }

    /**
     * 设置结果，不改变错误码
     */
    Transaction setResult(Object result);

    /**
     * 同 {@link #setResult(Object)}
     */
    default Transaction setReply(Object result) {
        return setResult(result);
    }

    /**
     * 以异常结束：错误码取内部错误码（V2 或旧版），异常本身作为结果
     */
    Transaction setThrowable(Throwable throwable, boolean v2);

    /**
     * 同 {@link #setThrowable(Throwable, boolean)}
     */
    default Transaction setException(Throwable throwable, boolean v2) {
        return setThrowable(throwable, v2);
    }

    /**
     * 同 {@link #setThrowable(Throwable, boolean)}
     */
    default Transaction setFailure(Throwable throwable, boolean v2) {
        return setThrowable(throwable, v2);
    }

    /**
     * 以成功结束：错误码 200 并设置结果
     */
    Transaction setSuccess(Object result);

    /**
     * 把响应交回调用方（异步调用时触发回调）
     */
    void dispatch();

    /**
     * 同 {@link #dispatch()}
     */
    default void reply() {
        // All five aliases end in dispatch(), so calling more than one of them dispatches more
        // than once.
        dispatch();
    }

    /**
     * 同 {@link #dispatch()}
     */
    default void invoke() {
        dispatch();
    }

    /**
     * 同 {@link #dispatch()}
     */
    default void complete() {
        dispatch();
    }

    /**
     * 同 {@link #dispatch()}
     */
    default void commit() {
        dispatch();
    }

    /**
     * 同 {@link #dispatch()}
     */
    default void finish() {
        dispatch();
    }

    /**
     * 取消调用
     *
     * @return 调用仍在等待结果且已取消时返回 true
     */
    default boolean cancel() {
        // Override this method or tryCancel(); overriding neither recurses forever.
        return tryCancel();
    }

    /**
     * 同 {@link #cancel()}
     */
    default boolean tryCancel() {
        return cancel();
    }

    int getErrorCode();

    String getErrorMessage();

    /**
     * 结果
     */
    default Object getReply() {
        // Override this method or getResult(); the two defaults call each other.
        return getResult();
    }

    /**
     * 同 {@link #getReply()}
     */
    default Object getResult() {
        return getReply();
    }

    // ---- 请求 ----

    Method getMethod();

    /**
     * "接口简单类名/方法名"，如 "V2NIMMessageService/sendMessage"；也是观察者事件名
     */
    default String getMethodDescription() {
        // Override this method or getKey(). The value doubles as the observer event name, so it
        // must keep the "Interface/method" form.
        return getKey();
    }

    /**
     * 同 {@link #getMethodDescription()}
     */
    default String getKey() {
        return getMethodDescription();
    }

    /**
     * 方法所在接口的简单类名
     */
    default String getClassName() {
        return getDeclaringClassName();
    }

    /**
     * 同 {@link #getClassName()}
     */
    default String getDeclaringClassName() {
        return getClassName();
    }

    String getMethodName();

    Object[] getArgs();

    /**
     * 进程内唯一的调用 id
     */
    default int getTransactionId() {
        // Override this method or getId(). The id is the key in TaskDispatcher's pending map, so
        // two live calls must not share it.
        return getId();
    }

    /**
     * 同 {@link #getTransactionId()}
     */
    default int getId() {
        return getTransactionId();
    }

    /**
     * 是否同步调用（在调用线程上执行并直接返回结果）
     */
    boolean isSync();

    /**
     * 是否无需结果（void 且无回调），这种调用不等待响应
     */
    default boolean isSilent() {
        // Override this method or isBlocking(). A true value means TaskDispatcher never registers
        // a future for the call.
        return isBlocking();
    }

    /**
     * 同 {@link #isSilent()}
     */
    default boolean isBlocking() {
        return isSilent();
    }

    /**
     * 大于 0 时在高优先级线程执行
     */
    int getPriority();

    /**
     * 取出调用方线程的 Handler（只能取一次），用于把回调送回调用方线程；没有时返回 null
     */
    Handler takeHandler();

    /**
     * 同 {@link #takeHandler()}：第一次取到调用方线程的 Handler，之后为 null
     */
    @Override
    default Handler getHandler() {
        // This default consumes the handler. Calling it, for example for logging, before the
        // response means the callback falls back to the main thread.
        return takeHandler();
    }
}
