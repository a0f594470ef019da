/*
 * Captures when a weblink probe was requested and the network type at that moment, then, when run,
 * probes the link cache's current weblink address and reports the outcome. The controller reads
 * the captured time and network type to decide whether the task is still worth running before it
 * calls execute. The probe result feeds back into the link cache, where a success is recorded and
 * a failure advances to the next link. It is also reported as a WebSocket probe event together
 * with the login event fields.
 */
package com.netease.nimlib.push.websocket;

import android.os.SystemClock;
import android.util.Log;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.report.model.LoginEventModel;
import com.netease.nimlib.report.type.ConnectStage;
import com.netease.nimlib.report.type.ReportEvent;
import com.netease.nimlib.util.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

public class ScheduledProbeTask {
    private final long scheduledTime;
    private final int networkType;
    private final LoginEventModel loginEventModel;

    public ScheduledProbeTask(LoginEventModel loginEventModel) {
        // Uses the monotonic clock, so the controller's staleness check is unaffected by
        // wall-clock changes; the controller must compare against the same clock.
        this.scheduledTime = SystemClock.elapsedRealtime();
        this.networkType = NetworkUtils.getNetworkType(SdkConfig.getContext());
        this.loginEventModel = loginEventModel;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void execute() {
        if (this.loginEventModel == null) {
            Log.i("WebSocketScheduledTask", String.format("skip weblink probe as no loginEventModel"));
            return;
        }
        // The address is chosen at run time, not at scheduling time, so it reflects any LBS update
        // received while the task was queued.
        final WebLinkAddress linkAddress = WebSocketLinkCache.getInstance().getCurrentLink();
        if (linkAddress == null) {
            Log.i("WebSocketScheduledTask", String.format("skip weblink probe as no linkAddress"));
            return;
        }
        Log.i("WebSocketScheduledTask", String.format("%s executed %s at %s", this, linkAddress, SystemClock.elapsedRealtime()));
        com.netease.nimlib.report.LinkEventReporter.onStep(linkAddress, ReportEvent.LINK);
        // probe does not return until the first result arrives or its timeout passes, and this
        // callback is invoked at most once.
        new WebSocketProbe().probe(linkAddress, new WebSocketProbe.ProbeCallback() {
            @Override
            public void onResult(int resultCode, boolean success, String message) {
                Logger.d("WebSocketScheduledTask", String.format("onResult %s %s %s %s", linkAddress, resultCode, success, message));
                if (success) {
                    WebSocketLinkCache.getInstance().onWebLinkConnectSucceed(linkAddress.host, linkAddress.port);
                } else {
                    // A failure moves the cache's index past this address only if it is still the
                    // current one.
                    WebSocketLinkCache.getInstance().onWebLinkConnectFailed(linkAddress);
                }
                final Map<String, Object> params = loginEventModel.toMap();
                String wrappedMessage;
                // The report message nests the login event fields under tcp and the probe's joined
                // log text under websocket; if building the JSON throws, a plain formatted string
                // is used instead.
                try {
                    final JSONObject jo = new JSONObject();
                    jo.put("tcp", new JSONObject(params));
                    jo.put("websocket", message);
                    wrappedMessage = jo.toString();
                } catch (Throwable e) {
                    wrappedMessage = String.format("onResult: %s %s", message, params);
                }
                final int finalResultCode;
                final boolean finalSuccess;
                if (success) {
                    // Example: a text reply arrives as 200 with success true and is reported as
                    // -200, while a binary reply whose header code is 408 is reported as 408; both
                    // branches pass success false to the reporter.
                    if (resultCode == 200) {
                        finalResultCode = -resultCode;
                    } else {
                        finalResultCode = resultCode;
                    }
                    finalSuccess = false;
                } else {
                    finalResultCode = resultCode;
                    finalSuccess = false;
                }
                com.netease.nimlib.report.LinkEventReporter.onEvent(linkAddress, ConnectStage.kWebSocketProbe, finalResultCode, wrappedMessage, finalSuccess);
            }
        });
    }

    @Override
    public String toString() {
        return "ScheduledTask{" +
                "scheduledTime=" + scheduledTime +
                ", networkType=" + networkType +
                ", loginEventModel=" + loginEventModel +
                '}';
    }
}
