/*
 * Routes transactions to service objects registered under their class's simple name. dispatch
 * posts the work to one of two handler threads. There execute2 finds the MethodDispatcher, binds
 * the transaction to ServiceBase for the duration of the call, and invokes it. Any AbortableFuture
 * the call returns is stored under the transaction id, where abort or removeFuture later take it
 * out. Exceptions from the invoked method are unwrapped, logged and dispatched as the
 * transaction's error, and the binding is released on both the success and the failure path.
 */
package com.netease.nimlib.v2.invocation;

import android.os.Handler;
import android.util.SparseArray;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.TransactionReporter;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.util.TimedRunnable;
import com.netease.nimlib.v2.NimErrorCodeMapper;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs transactions on a normal or high priority handler and keeps abortable results by transaction id.
 */
class MultiTransactionExecutor {

    /**
     * Keyed by Class.getSimpleName from register, so two types with the same simple name in
     * different packages share one entry and the later registration wins.
     */
    private final Map<String, MethodDispatcher> handlers = new HashMap<>();
    /**
     * Written on handler threads and read and removed by abort and removeFuture, so every access
     * synchronizes on this array.
     */
    private final SparseArray<AbortableFuture> futures = new SparseArray<>();

    private final Handler normalHandler = HandlerFactory.getInstance().createHandler("multi_transaction_executor");
    private final Handler highHandler = HandlerFactory.getInstance().createHandler("multi_transaction_executor_high");

    private int type;

    MultiTransactionExecutor(final int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null both when no dispatcher is registered for the class name and when the invoked
     * method throws, so a caller cannot tell either case from a method that returned null.
     */
    public Object execute2(Transaction transaction) {
        if (!handlers.containsKey(transaction.getClassName())) {
            return null;
        }

        MethodDispatcher methodDispatcher = handlers.get(transaction.getClassName());

        // Makes this transaction the bound one while the service method runs. The unbind at the
        // end of both paths keeps it from leaking into the next transaction executed on this
        // thread.
        ServiceBase.bindTransaction(transaction);
        Object result;
        try {
            Logger.d("MultiTransactionExecutor", "execute " + transaction);
            long start = TimedRunnable.now();
            result = methodDispatcher.invokeTransaction(transaction);
            logExecutionCost(transaction, start);
        } catch (Throwable t) {
            Throwable tmp = t;
            try {
                // Reflective invocation wraps the method's own exception in
                // InvocationTargetException; the cause is unwrapped so that the real exception is
                // logged and set on the transaction.
                if (tmp instanceof InvocationTargetException && tmp.getCause() != null) {
                    tmp = tmp.getCause();
                }
                Logger.logException("MultiTransactionExecutor", "execute " + transaction + " exception", tmp);
                transaction.setException(tmp, NimErrorCodeMapper.isInboundMessage(methodDispatcher.getTarget())).dispatch();
            } finally {
                ServiceBase.unbindTransaction();
            }
            return null;
        }
        ServiceBase.unbindTransaction();
        return result;
    }

    private static void logExecutionCost(final Transaction transaction, long start) {
        TimedRunnable.checkElapsed(start, Integer.MAX_VALUE, new TimedRunnable.Callback() {
            @Override
            public void onElapsed(long elapse) {
                Logger.d("MultiTransactionExecutor", "execute(cost=" + elapse + ") " + transaction);
            }
        });
    }

    Handler selectHandler(Transaction transaction) {
        // Any positive priority goes to the high handler; zero and negative priorities share the
        // normal handler.
        if (transaction.getPriority() > 0) {
            return highHandler;
        }
        return normalHandler;
    }

    void dispatch(final Transaction transaction) {
        // Execution is asynchronous, and the future is stored only after execute2 returns. An
        // abort that arrives before that finds no entry, so only the cancel report is made.
        selectHandler(transaction).post(TimedRunnable.wrap(new Runnable() {
            @Override
            public void run() {
                final Object result = execute2(transaction);
                // Silent transactions are reported to TransactionReporter here, right after
                // execution.
                if (transaction.isSilent()) {
                    TransactionReporter.getInstance().report(transaction);
                }
                if (result instanceof AbortableFuture) {
                    synchronized (futures) {
                        futures.put(transaction.getId(), (AbortableFuture) result);
                    }
                }
            }
        }, Integer.MAX_VALUE, new TimedRunnable.Callback() {
            @Override
            public void onElapsed(long elapse) {
                Logger.d("MultiTransactionExecutor", "execute(elapse=" + elapse + ") " + transaction);
            }
        }));
    }

    public void abort(Transaction transaction) {
        Logger.d("MultiTransactionExecutor", "abort " + transaction);

        AbortableFuture<?> future = null;
        synchronized (futures) {
            // Reads and removes under one lock so that a concurrent put or removeFuture cannot
            // interleave; the future itself is aborted outside the lock.
            future = futures.get(transaction.getId());
            futures.remove(transaction.getId());
        }
        if (future != null) {
            future.abort();
        }
        // The cancel report is made even when no future was stored for this id.
        TransactionReporter.getInstance().reportCancel(transaction);
    }

    void removeFuture(Transaction request) {
        synchronized (futures) {
            futures.remove(request.getId());
        }
    }

    /**
     * Registering another type with the same simple name replaces the earlier dispatcher.
     */
    public void register(Class<?> type, ServiceBase serviceBase) {
        handlers.put(type.getSimpleName(), new MethodDispatcher(type, serviceBase));
    }
}
