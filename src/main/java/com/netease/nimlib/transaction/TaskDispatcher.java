/*
 * Routes service calls and events. An async call's future waits in pending under its call id while
 * a worker thread runs the implementation. When the implementation later dispatches the same
 * Responder, execute sees a nonzero depth, and onResponse takes the future out, completes it and
 * posts its callback. cancel and onResponse both remove the id from pending and abortables under
 * the pending lock, so whichever runs first wins and the other finds nothing.
 */
package com.netease.nimlib.transaction;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.v2.NimErrorCodeMapper;
import com.netease.nimlib.v2.invocation.V2ResultHolder;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 服务调用与事件的分发中心。
 * <p>
 * 调用：代理把每次服务接口调用包成 {@link Responder} 交给 {@link #execute(Responder)}。
 * 观察者注册由 {@link TransactionFilter} 处理；同步调用在调用线程上执行实现并返回其结果；
 * 异步调用在工作线程执行（优先级大于 0 的走高优先级线程），立即返回 {@link TransactionFuture}。
 * 实现在当时或之后对同一个 Responder 调用 dispatch() 时再次进入 execute，此时是响应：
 * 结果经调用方线程的 Handler（没有时经主线程）交给 future，触发 V2 回调或 RequestCallback。
 * 同一个 Responder 第一次进入是调用，之后进入都是响应（见 Responder.consumeDepth）。
 * <p>
 * 事件：{@link #dispatch(String, Object)} 在主线程通知该事件名下的观察者；
 * {@link #post(Runnable)} 等把任务投递到主线程。
 */
public final class TaskDispatcher {

    private static final String TAG = "TaskDispatcher";

    /**
     * Shared by event dispatch, plain posts and responses whose caller had no Handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final TransactionFilter filter = new TransactionFilter(mainHandler);

    /**
     * 等待响应的异步调用，按调用 id
     */
    private static final SparseArray<TransactionFuture> pending = new SparseArray<>();

    /**
     * 实现返回的可中止结果，按调用 id，取消调用时中止
     */
    private static final SparseArray<AbortableFuture> abortables = new SparseArray<>();

    private TaskDispatcher() {
    }

    /**
     * 执行一次调用，或交付其响应
     *
     * @return 同步调用返回实现的返回值；异步调用返回 TransactionFuture；其余返回 null
     */
    public static Object execute(final Responder transaction) {
        // Checked first, so a response never passes through the filter and never runs the
        // implementation a second time.
        if (transaction.consumeDepth() != 0) {
            onResponse(transaction);
            return null;
        }
        if (filter.isFiltered(transaction)) {
            return null;
        }
        if (transaction.isSync()) {
            return invoke(transaction);
        }
        TransactionFuture future = new TransactionFuture(transaction);
        // 无需结果的调用不等待响应
        if (!transaction.isSilent()) {
            // The future is stored before the task is posted, so a response dispatched from the
            // worker, even before invoke returns, finds it.
            synchronized (pending) {
                pending.put(transaction.getTransactionId(), future);
            }
        }
        // The task runs on a shared named thread, so calls in the same priority class run one at a
        // time in the order they were posted.
        workerHandler(transaction.getPriority()).post(new Runnable() {
            @Override
            public void run() {
                Object result = invoke(transaction);
                if (result instanceof AbortableFuture) {
                    synchronized (pending) {
                        // Stored only while the call is still waiting; if it was already cancelled
                        // or answered, nothing would ever remove the entry.
                        if (pending.get(transaction.getTransactionId()) != null) {
                            abortables.put(transaction.getTransactionId(), (AbortableFuture) result);
                        }
                    }
                }
            }
        });
        return future;
    }

    /**
     * 取消等待中的异步调用：之后的响应不再回调
     *
     * @return 调用仍在等待响应时返回 true
     */
    public static boolean cancel(Responder transaction) {
        AbortableFuture abortable;
        synchronized (pending) {
            if (pending.get(transaction.getTransactionId()) == null) {
                return false;
            }
            pending.remove(transaction.getTransactionId());
            abortable = abortables.get(transaction.getTransactionId());
            abortables.remove(transaction.getTransactionId());
        }
        Logger.d(TAG, "cancel " + transaction);
        if (abortable != null) {
            abortable.abort();
        }
        // true means only that the call was still waiting; it holds even when there was nothing to
        // abort.
        return true;
    }

    /**
     * 在主线程通知事件名下的观察者，事件名形如 "AuthServiceObserver/observeOnlineStatus"
     */
    public static void dispatch(final String event, final Object data) {
        // Observers are read on the calling thread, so one registered after this call but before
        // the task runs is not notified.
        final List<Observer> observers = TransactionFilter.observersOf(event);
        if (observers.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : observers) {
                    // Each observer is wrapped on its own, so one that throws is logged and the
                    // rest still receive the event.
                    try {
                        observer.onEvent(data);
                    } catch (Throwable e) {
                        Logger.e(TAG, "observer of " + event + " threw", e);
                    }
                }
            }
        });
    }

    /**
     * 同 {@link #dispatch(String, Object)}
     */
    public static void post(String event, Object data) {
        dispatch(event, data);
    }

    /**
     * 把任务投递到主线程执行
     */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * 同 {@link #post(Runnable)}
     */
    public static void dispatch(Runnable task) {
        post(task);
    }

    /**
     * 同 {@link #post(Runnable)}
     */
    public static void execute(Runnable task) {
        post(task);
    }

    /**
     * 同 {@link #post(Runnable)}
     */
    public static void postTask(Runnable task) {
        post(task);
    }

    /**
     * 某个调用的中间回调（如上传进度）：与调用结果一样投递到主线程执行
     */
    public static void postTask(Runnable task, Responder transaction) {
        post(task);
    }

    /**
     * 同 {@link #postTask(Runnable, Responder)}
     */
    public static void post(Runnable task, Responder transaction) {
        postTask(task, transaction);
    }

    private static void onResponse(final Responder transaction) {
        final TransactionFuture future;
        synchronized (pending) {
            future = pending.get(transaction.getTransactionId());
            pending.remove(transaction.getTransactionId());
            abortables.remove(transaction.getTransactionId());
        }
        // 同步、无需结果、已取消或已响应过的调用没有 future
        if (future == null) {
            return;
        }
        // The future is completed on the responding thread; only the callback moves to the
        // caller's Handler, or to the main thread when there is none.
        future.complete(transaction.getErrorCode(), transaction.getReply());
        Handler handler = transaction.takeHandler();
        (handler != null ? handler : mainHandler).post(new Runnable() {
            @Override
            public void run() {
                future.notifyCallback();
            }
        });
    }

    /**
     * 在当前线程执行实现的方法；实现抛出的异常作为该调用的失败响应
     */
    private static Object invoke(Responder transaction) {
        Class<?> service = transaction.getMethod().getDeclaringClass();
        RemoteServiceBase impl = ServiceRegistry.get(service);
        if (impl == null) {
            Logger.e(TAG, "no implementation for " + transaction.getMethodDescription());
            // A missing implementation becomes a failure response instead of an exception, so
            // async callers still get an answer; a sync caller receives null.
            transaction.setThrowable(new UnsupportedOperationException("no implementation for " + service.getName()),
                    transaction instanceof V2ResultHolder).dispatch();
            return null;
        }
        // The binding is cleared in finally, so it never outlives this call, even when the method
        // throws.
        RemoteServiceBase.bindCall(transaction);
        try {
            Logger.d(TAG, "execute " + transaction);
            return transaction.getMethod().invoke(impl, transaction.getArgs());
        } catch (Throwable e) {
            Throwable cause = e;
            // Reflection wraps the implementation's own exception; unwrapping it reports the real
            // cause rather than the wrapper.
            if (e instanceof InvocationTargetException && e.getCause() != null) {
                cause = e.getCause();
            }
            Logger.e(TAG, "execute " + transaction + " exception", cause);
            transaction.setThrowable(cause, NimErrorCodeMapper.isOutboundMessage(impl)).dispatch();
            return null;
        } finally {
            RemoteServiceBase.unbindCall();
        }
    }

    private static Handler workerHandler(int priority) {
        // Zero and negative priorities share the normal thread; for example, priority 1 picks
        // "transaction_executor_high".
        return HandlerFactory.getInstance().getHandler(priority > 0 ? "transaction_executor_high" : "transaction_executor");
    }
}
