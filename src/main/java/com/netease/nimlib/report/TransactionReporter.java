/*
 * Reports one "api" event per interface call from two sources: transactions, keyed by transaction
 * id in one map, and manual traces, keyed by a caller-chosen id in another. A start creates a
 * timed event with class, method and invoke mode, and the matching end removes it, sets the code
 * and either state or success, and reports it. A transaction end with no start is still reported,
 * timed from the end, but a trace end with no start is dropped. Each map is locked on itself, so
 * the two id spaces never block each other.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.report.model.ActionEventModel;
import com.netease.nimlib.report.type.InvokeMode;
import com.netease.nimlib.report.type.ReportState;
import com.netease.nimlib.transaction.Transaction;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口调用事件：每次调用（事务或直接埋点的接口）以一个 "api" 事件上报调用的类、方法、
 * 同步或异步、结果码与耗时。
 */
public class TransactionReporter {

    /**
     * Open transaction events by transaction id; a repeated id overwrites the earlier event.
     */
    private final Map<Integer, ActionEventModel> transactions = new HashMap<>();
    /**
     * Open trace events by trace id, kept apart from transaction ids so the same number can be
     * used in both.
     */
    private final Map<Integer, ActionEventModel> traces = new HashMap<>();

    private static class InstanceHolder {
        private static final TransactionReporter instance = new TransactionReporter();
    }

    public static TransactionReporter getInstance() {
        return InstanceHolder.instance;
    }

    public void reportStart(Transaction transaction) {
        ActionEventModel event = create(transaction.getClassName(), transaction.getMethodName(), transaction.isSync());
        synchronized (transactions) {
            transactions.put(transaction.getId(), event);
        }
    }

    /**
     * 同步调用的结束
     */
    public void reportEnd(Transaction transaction) {
        report(transaction);
    }

    /**
     * 调用结果；结果是发消息的结果时也结束该消息的发送事件
     */
    public void report(Transaction transaction) {
        // Error code 200 maps to the succeeded state and any other code to failed; for example,
        // 500 gives the failed state while the event code stays 500.
        finish(transaction, (transaction.getErrorCode() == 200 ? ReportState.kSucceed : ReportState.kFailed).getValue());
        // The transaction is passed on to ReportManager only after the api event has been
        // reported.
        ReportManager.getInstance().onTransactionResult(transaction);
    }

    public void reportCancel(Transaction transaction) {
        finish(transaction, ReportState.kCanceled.getValue());
    }

    /**
     * @param id        埋点 id
     * @param sync      是否同步接口
     * @param className 接口所属的类
     * @param method    接口名
     */
    public void startTrace(int id, boolean sync, String className, String method) {
        ActionEventModel event = create(className, method, sync);
        synchronized (traces) {
            traces.put(id, event);
        }
    }

    public void endTrace(int id, boolean sync) {
        // A plain end counts as success: code 200 and no description.
        endTraceWithCode(id, sync, 200, null);
    }

    /**
     * 没有对应 startTrace 的结束不上报
     */
    public void endTraceWithCode(int id, boolean sync, int code, String description) {
        ActionEventModel event;
        synchronized (traces) {
            event = traces.remove(id);
        }
        if (event == null) {
            return;
        }
        event.setCode(code);
        event.setDescription(description);
        // Only code 200 marks success; traces set succeed here, while transactions set a state
        // instead.
        event.setSucceed(code == 200);
        ApmEventReporter.report("api", EventTimes.stop(event));
    }

    private static ActionEventModel create(String className, String method, boolean sync) {
        ActionEventModel event = EventTimes.start(new ActionEventModel());
        event.setAction("api");
        event.put("class", className);
        event.put("method", method);
        event.put("invoke_mode", (sync ? InvokeMode.K_SYNC : InvokeMode.K_ASYNC).getValue());
        return event;
    }

    /**
     * 没有 reportStart 的调用（如静默调用、V1 事务）从结果时刻算起
     */
    private void finish(Transaction transaction, int state) {
        ActionEventModel event;
        synchronized (transactions) {
            event = transactions.remove(transaction.getId());
        }
        if (event == null) {
            event = create(transaction.getClassName(), transaction.getMethodName(), transaction.isSync());
        }
        event.setCode(transaction.getErrorCode());
        // report passes succeeded or failed and reportCancel passes canceled; the code is the
        // transaction's error code in every case.
        event.setState(state);
        ApmEventReporter.report("api", EventTimes.stop(event));
    }
}
