/*
 * Carries one reflective service call and its outcome: the Request2 half holds the Method, a
 * description and the arguments, and the Response half holds the result code, message and reply.
 * Most public setters are aliases that funnel into a few core writers: setCodeAndMessage,
 * applyCode, applyErrorCode, setThrowable and setSuccessResult. The rules of those writers
 * therefore apply to every alias. dispatch and cancel hand the object to TaskDispatcher. The
 * caller's Looper captured by bindLooper is later turned into a Handler, once, through
 * takeHandler.
 */
package com.netease.nimlib.transaction;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.NimErrorCodeMapper;
import com.netease.nimlib.v2.invocation.V2ResultHolder;

import java.lang.reflect.Method;

/**
 * 事务对象，封装方法调用信息与响应结果。
 */
public class Responder implements Transaction {
    /**
     * Fixed at construction from IdGenerator, so each Responder gets its own increasing id.
     */
    private int transactionId;
    private Request2 request;
    protected Response response;
    /**
     * Starts at 0; setDepth overwrites it and consumeDepth reads it, then lowers it by one.
     */
    private int depth;
    private boolean sync;
    private int priority;
    /**
     * Set only by bindLooper for non-sync transactions and cleared by takeHandler, so a handler
     * can be taken at most once per binding.
     */
    private Looper looper;
    private boolean silent;

    public Responder() {
        this.depth = 0;
        transactionId = IdGenerator.nextId();
        request = new Request2();
        response = new Response();
    }

    @Override
    public Transaction setErrorCode(int code) {
        return applyCode(code);
    }

    @Override
    public Transaction setError(int code, String message) {
        return setCodeAndMessage(code, message);
    }

    @Override
    public Transaction setErrorCode(V2NIMErrorCode code) {
        return applyErrorCode(code);
    }

    @Override
    public Responder setResult(Object result) {
        return setReply(result);
    }

    @Override
    public Transaction setException(Throwable throwable, boolean internal) {
        return setThrowable(throwable, internal);
    }

    @Override
    public Transaction setSuccess(Object result) {
        return setSuccessResult(result);
    }

    public Responder setMethodDescription(String description) {
        request.methodDescription = description;
        return this;
    }

    public Responder setMethod(Method method) {
        request.method = method;
        // Overwrites any description set earlier with SimpleClassName/methodName; the method must
        // be non-null, because getClassName dereferences it.
        request.methodDescription = getClassName() + "/" + getMethodName();
        return this;
    }

    public Responder setArgs(Object[] args) {
        request.args = args;
        return this;
    }

    /**
     * Takes both code and description from the enum, but the description is kept only if no
     * message has been stored yet.
     */
    public Responder applyErrorCode(V2NIMErrorCode code) {
        setCodeAndMessage(code.getCode(), code.getDescription());
        return this;
    }

    public Responder applyCode(int code) {
        // Only V2 result holders translate the code into the enum's description; an unknown code,
        // or any code on a non-V2 responder, is stored with no message text.
        if (this instanceof V2ResultHolder) {
            V2NIMErrorCode errorCode = V2NIMErrorCode.fromCode(code);
            if (errorCode != null) {
                setCodeAndMessage(errorCode.getCode(), errorCode.getDescription());
            } else {
                setCodeAndMessage(code, "");
            }
        } else {
            setCodeAndMessage(code, "");
        }
        return this;
    }

    public Responder setCodeAndMessage(int code, String message) {
        response.code = code;
        // The code is always replaced but the first non-empty message wins: after setThrowable
        // stored an exception's text, a later applyCode call changes only the code.
        if (TextUtils.isEmpty(response.message)) { // 避免原始的异常错误被覆盖
            response.message = message;
        }
        return this;
    }

    /**
     * 同 {@link #setCodeAndMessage(int, String)}
     */
    public Responder failure(int code, String message) {
        return setCodeAndMessage(code, message);
    }

    /**
     * 同 {@link #setCodeAndMessage(int, String)}
     */
    public Responder setResultAndMessage(int code, String message) {
        return setCodeAndMessage(code, message);
    }

    /**
     * 同 {@link #applyCode(int)}
     */
    public Responder setResCode(int code) {
        return applyCode(code);
    }

    /**
     * 同 {@link #applyCode(int)}
     */
    public Responder setResultCode(int code) {
        return applyCode(code);
    }

    public Responder setReply(Object reply) {
        response.reply = reply;
        return this;
    }

    public Responder setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public Responder setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public Responder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public Responder setException(Throwable throwable) {
        return setThrowable(throwable, false);
    }

    public Responder setThrowable(Throwable throwable, boolean internal) {
        // Unlike setCodeAndMessage, a non-null throwable's toString always replaces the message;
        // the throwable itself becomes the reply, which TransactionFuture uses to choose
        // onException over onFailed.
        response.code = NimErrorCodeMapper.toInternalErrorCode(internal);
        if (throwable != null) {
            response.message = throwable.toString();
        }
        response.reply = throwable;
        return this;
    }

    public Responder setSuccessResult(Object result) {
        // 200 is the success code checked by TransactionFuture; the message is left as it was.
        response.code = 200;
        response.reply = result;
        return this;
    }

    public Responder setDepth(int depth) {
        this.depth = depth;
        return this;
    }

    public Responder bindLooper() {
        // Must run on the thread that should receive the result; sync transactions skip capture,
        // and Looper.myLooper() is null on a thread without a looper, which leaves no handler
        // later.
        if (!sync) {
            looper = Looper.myLooper();
        }
        return this;
    }

    @Override
    public boolean cancel() {
        // Delegates to TaskDispatcher and returns whatever it reports for this instance.
        return TaskDispatcher.cancel(this);
    }

    @Override
    public void dispatch() {
        TaskDispatcher.execute(this);
    }

    /**
     * 同 {@link #dispatch()}
     */
    public void send() {
        dispatch();
    }

    // ---- 服务实现沿用的同义方法 ----

    /**
     * 同 {@link #setCodeAndMessage(int, String)}
     */
    public Responder fail(int code, String message) {
        return setCodeAndMessage(code, message);
    }

    public Responder error(int code, String message) {
        return setCodeAndMessage(code, message);
    }

    public Responder withError(int code, String message) {
        return setCodeAndMessage(code, message);
    }

    /**
     * 同 {@link #applyErrorCode(V2NIMErrorCode)}
     */
    public Responder setCode(V2NIMErrorCode code) {
        return applyErrorCode(code);
    }

    /**
     * 同 {@link #applyErrorCode(V2NIMErrorCode)}
     */
    public Responder error(V2NIMErrorCode code) {
        return applyErrorCode(code);
    }

    /**
     * 同 {@link #applyCode(int)}
     */
    public Responder failure(int code) {
        return applyCode(code);
    }

    public Responder withCode(int code) {
        return applyCode(code);
    }

    /**
     * 同 {@link #setSuccessResult(Object)}
     */
    public Responder success(Object result) {
        return setSuccessResult(result);
    }

    /**
     * 同 {@link #setException(Throwable)}
     */
    public Responder exception(Throwable throwable) {
        return setException(throwable);
    }

    /**
     * 同 {@link #setReply(Object)}
     */
    public Responder setData(Object data) {
        return setReply(data);
    }

    @Override
    public Method getMethod() {
        return request.method;
    }

    @Override
    public String getMethodDescription() {
        return request.methodDescription;
    }

    @Override
    public String getClassName() {
        return request.method.getDeclaringClass().getSimpleName();
    }

    @Override
    public String getMethodName() {
        return request.method.getName();
    }

    @Override
    public Object[] getArgs() {
        return request.args;
    }

    @Override
    public int getTransactionId() {
        return transactionId;
    }

    @Override
    public Object getReply() {
        return response.reply;
    }

    @Override
    public boolean isSync() {
        return sync;
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public Handler takeHandler() {
        // A looper whose thread is no longer alive is dropped, so the caller gets null instead of
        // a Handler bound to a finished thread.
        if (looper == null || !looper.getThread().isAlive()) {
            looper = null;
        }
        Handler handler = looper != null ? new Handler(looper) : null;
        // Cleared after every call, so a second takeHandler returns null until bindLooper runs
        // again.
        looper = null;
        return handler;
    }

    public int consumeDepth() {
        // Returns the value before the decrement: depth 2 yields 2 and leaves 1, and repeated
        // calls can take it below zero.
        int depth = getDepth();
        decrementDepth();

        return depth;
    }

    public int getDepth() {
        return depth;
    }

    private void decrementDepth() {
        --depth;
    }

    @Override
    public String toString() {
        // Request2 and Response render through their own toString methods.
        return String.format("Transaction: [id: %s, sync: %s, priority: %s,  %s %s]",
                transactionId, sync, priority, request, response);
    }

    @Override
    public int getErrorCode() {
        return response.code;
    }

    @Override
    public String getErrorMessage() {
        return response.message;
    }

    /**
     * Call-side data, written by setMethod, setMethodDescription and setArgs; only the description
     * appears in toString.
     */
    static final class Request2 {
        Method method;
        String methodDescription;
        Object[] args;

        @Override
        public String toString() {
            return " method: " + methodDescription;
        }
    }

    public static final class Response {
        /**
         * 200 until a code is set: an implementation that only sets its result (setResult(...).reply()) answers success
         */
        int code = 200;
        /**
         * Holds the result on success, or the Throwable after setThrowable.
         */
        Object reply;
        /**
         * Null until setCodeAndMessage stores a message or setThrowable overwrites it; once it is
         * non-empty, only setThrowable can replace it.
         */
        String message;

        @Override
        public String toString() {
            return "Response{"
                    + "code=" + code
                    + ", reply=" + reply
                    + ", message='" + message + '\''
                    + '}';
        }
    }
}
