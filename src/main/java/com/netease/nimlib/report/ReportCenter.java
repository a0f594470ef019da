/*
 * Keeps at most one pending login event. startLoginReport creates it and replaces any older one,
 * addConnectReport attaches failed connection attempts to it, and resetLoginReport drops it. When
 * the link breaks or times out, finish reports either that event or a new "disconnect" event, and
 * only the first case also schedules a WebSocket probe.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.push.websocket.WebSocketProbeScheduler;
import com.netease.nimlib.report.extension.ConnectReport;
import com.netease.nimlib.report.model.LoginEventModel;
import com.netease.nimlib.report.model.ReportReason;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

/**
 * IM 登录事件：每次建链登录开始一个事件，连接失败记为其步骤；链路中断或超时时以失败上报，
 * 并以该事件安排一次 WebSocket 探测。登录包发出即链路已通，待上报的事件作废（{@link #resetLoginReport()}）。
 */
public class ReportCenter {

    /**
     * The pending login event. It is null when none is open, and it is read and replaced under
     * this object's lock.
     */
    private LoginEventModel loginEvent;
    /**
     * Created lazily by probeScheduler on first use, then reused.
     */
    private WebSocketProbeScheduler probeScheduler;

    /**
     * The holder class defers creating the instance until getInstance is first called.
     */
    private static class InstanceHolder {
        private static final ReportCenter instance = new ReportCenter();
    }

    public static ReportCenter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @param loginInfo 登录信息
     * @param force     是否强制登录
     * @param v2        是否 V2 接口的登录
     * @param attachNetwork 是否记录开始时的网络状态
     * @param autoLogin 是否自动登录（重连）
     */
    public synchronized void startLoginReport(LoginInfo loginInfo, boolean force, boolean v2, boolean attachNetwork, boolean autoLogin) {
        // The start time is taken here, so the event measures from the start of the login attempt.
        LoginEventModel event = EventTimes.start(new LoginEventModel());
        event.setAction(autoLogin ? LoginEventModel.ACTION_AUTO_LOGIN : LoginEventModel.ACTION_MANUAL_LOGIN);
        // A null loginInfo leaves the user ID null instead of failing.
        event.setUserId(loginInfo == null ? null : loginInfo.getAccount());
        event.setV2Mode(v2);
        event.put("force", force);
        if (attachNetwork) {
            event.attachCurrentNetworkInfo();
        }
        // Overwrites any earlier pending event, and that earlier event is then never reported.
        loginEvent = event;
    }

    /**
     * Ignored when no login is pending or the report is null.
     */
    public synchronized void addConnectReport(ConnectReport report) {
        if (loginEvent != null && report != null) {
            loginEvent.addExtension(report);
        }
    }

    /**
     * After this, a later break or timeout reports a "disconnect" event instead of a failed login.
     */
    public synchronized void resetLoginReport() {
        loginEvent = null;
    }

    /**
     * The reason is sent as its string value.
     */
    public void reportLoginBreak(int code, ReportReason reason) {
        finish(code, reason.getValue());
    }

    /**
     * Uses the connect-timeout error code with the reason "timeout".
     */
    public void reportTimeout() {
        finish(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_TIMEOUT.getCode(), "timeout");
    }

    /**
     * 没有待上报的登录事件时（已登录后断开、登出），以一个 "disconnect" 事件上报
     */
    private void finish(int code, String reason) {
        // The event is taken and cleared in one locked step, so two concurrent finishes cannot
        // report the same event twice.
        LoginEventModel event;
        synchronized (this) {
            event = loginEvent;
            loginEvent = null;
        }
        // Records whether a pending login existed before the null case is replaced with a new
        // event.
        boolean loginFailed = event != null;
        if (event == null) {
            event = EventTimes.start(new LoginEventModel());
            event.setAction("disconnect");
        }
        event.setCode(code);
        event.put("reason", reason);
        // Always marked as failed, because this path only covers breaks and timeouts.
        event.setSucceed(false);
        event.attachCurrentNetworkInfo();
        ApmEventReporter.report("login", EventTimes.stop(event));
        // The probe is scheduled only for a login that did not complete, and never for a plain
        // disconnect.
        if (loginFailed) {
            probeScheduler().schedule(event);
        }
    }

    /**
     * Synchronized so concurrent callers share one scheduler.
     */
    private synchronized WebSocketProbeScheduler probeScheduler() {
        if (probeScheduler == null) {
            probeScheduler = new WebSocketProbeScheduler();
        }
        return probeScheduler;
    }
}
