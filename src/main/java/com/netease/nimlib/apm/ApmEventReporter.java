/*
 * Filters events before they reach ApmReporter: report drops null events, runs filter rules chosen
 * by event type and passes only unfiltered events on, with their name. Login events go through the
 * net-connect rule list and exception events through the exception rule list; other types skip
 * filtering. Each list holds one rule and is created on first use under the class lock, so a rule
 * is built only when a matching event arrives.
 */
package com.netease.nimlib.apm;

import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.filter.AutoLoginRule;
import com.netease.nimlib.report.filter.UnknownHostArtemisRule;
import com.netease.nimlib.report.filter.rule.ExceptionEventFilter;
import com.netease.nimlib.report.filter.rule.NetConnectEventFilter;
import com.netease.nimlib.report.model.ExceptionEventModel;
import com.netease.nimlib.report.model.LoginEventModel;

import java.util.Collections;
import java.util.List;

/**
 * 事件上报入口：事件先经其类型的过滤规则（report/filter），未被过滤的交给 {@link ApmReporter}。
 * 规则的 accept 返回 true 表示该事件被过滤（不上报）；规则抛出异常时事件照常上报。
 */
public class ApmEventReporter {

    private static final String TAG = "ApmEventReporter";

    private static List<NetConnectEventFilter> netConnectRules;
    private static List<ExceptionEventFilter> exceptionRules;

    /**
     * @param eventName 事件名，上报策略按事件名区分
     * @param event     事件
     */
    public static void report(String eventName, BaseEventModel<?> event) {
        if (event == null) {
            return;
        }
        if (isFiltered(event)) {
            Logger.debug(TAG, "event " + eventName + " filtered");
            return;
        }
        // The event name is passed on unchanged.
        ApmReporter.getInstance().add(eventName, event);
    }

    private static boolean isFiltered(BaseEventModel<?> event) {
        // A throw from any rule ends filtering for that event, and the event is reported.
        try {
            if (event instanceof LoginEventModel) {
                for (NetConnectEventFilter rule : netConnectRules()) {
                    // The first rule returning true stops the loop and filters the event.
                    if (rule.accept((LoginEventModel) event)) {
                        return true;
                    }
                }
            } else if (event instanceof ExceptionEventModel) {
                for (ExceptionEventFilter rule : exceptionRules()) {
                    if (rule.accept((ExceptionEventModel) event)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "filter event error", e);
        }
        return false;
    }

    private static synchronized List<NetConnectEventFilter> netConnectRules() {
        if (netConnectRules == null) {
            // Created on the first login event; this immutable one-element list is reused by later
            // calls.
            netConnectRules = Collections.<NetConnectEventFilter>singletonList(new AutoLoginRule());
        }
        return netConnectRules;
    }

    /**
     * 规则在第一个异常事件到来时创建，它在创建时读取 AB 测试配置
     */
    private static synchronized List<ExceptionEventFilter> exceptionRules() {
        if (exceptionRules == null) {
            exceptionRules = Collections.<ExceptionEventFilter>singletonList(new UnknownHostArtemisRule());
        }
        return exceptionRules;
    }
}
