/*
 * Watches TCP and HTTP exception events for host-resolution failures seen while the network was
 * reported connected. At most once per cooldown window, it starts a DIG probe for the failing host
 * through ArtemisBridge and stores the generated task id in the event's first extension. Both
 * accept overloads run the same chain: enabled flag, action type, first extension, connectivity
 * flag, description text, cooldown slot, host extraction, probe. They return true only for an
 * enabled, matching event that lacks a usable first extension; every other path returns false.
 * Configuration is read once, in the constructor.
 */
package com.netease.nimlib.report.filter;

import android.text.TextUtils;

import com.netease.nimlib.biz.ArtemisBridge;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.extension.ExceptionExtension;
import com.netease.nimlib.report.filter.rule.ExceptionEventFilter;
import com.netease.nimlib.report.type.ReportType;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.util.NimUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * unknownHost 异常，触发 DIG 探测
 *
 */
public class UnknownHostArtemisRule implements ExceptionEventFilter {
    /**
     * Defaults to one day; loadConfig replaces it with the configured interval when a region is
     * set.
     */
    private int cooldownSeconds = 86400; // 冷却时间，单位秒
    /**
     * Stays false unless loadConfig turns it on; while false, both accept methods skip all checks
     * and return false.
     */
    private boolean enabled = false;
    /**
     * Epoch milliseconds of the last probe; starting at 0 lets the first cooldown check pass.
     */
    private final AtomicLong lastProbeTime = new AtomicLong(0);

    public UnknownHostArtemisRule() {
        loadConfig();
    }

    @Override
    public boolean accept(com.netease.nimlib.report.model.ExceptionEventModel exceptionEventModel) {
        // Actions are compared as the decimal strings of the ReportType values.
        if (enabled && (Objects.equals(exceptionEventModel.getAction(), String.valueOf(ReportType.kTCP.getValue())) ||
                Objects.equals(exceptionEventModel.getAction(), String.valueOf(ReportType.kHTTP.getValue())))) {
            List<ExceptionExtension> extensionList = exceptionEventModel.getExtension();
            if (extensionList == null || extensionList.isEmpty()){
                return true;
            }
            ExceptionExtension first = extensionList.get(0);
            if (first == null) {
                return true;
            }
            // A null connectivity flag counts as false, so only an explicit true continues.
            Boolean netConnect = first.getNetConnect() != null && first.getNetConnect();
            if (!Boolean.TRUE.equals(netConnect)) {
                return false;
            }

            // target 为空则不处理
            if (TextUtils.isEmpty(first.getTarget())) {
                return false;
            }
            Logger.debug("ExceptionEventRuleUnknownHostTriggerArtemis", "comes an ANDROID exception event, check unknown host");

            // 检查异常描述是否为 unknown host
            if (!containsUnknownHostError(first.getDescription())) {
                return false;
            }

            Logger.debug("ExceptionEventRuleUnknownHostTriggerArtemis", "comes an ANDROID unknown host exception event");

            // 检查探测是否处于冷却时间内
            if (tryAcquireProbeSlot()) {
                return false;
            }

            Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "trigger artemis by ANDROID unknown host event");
            // 触发探测
            String host = extractHost(first.getTarget(), exceptionEventModel.getAction());
            if (NimUtils.isEmpty((CharSequence) host)) {
                Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "empty host");
                return false;
            }
            String taskId = triggerDigProbe(host);
            if (!TextUtils.isEmpty(taskId)) {
                first.setDetectTaskId(taskId);
            }
        }
        return false;
    }

    @Override
    public boolean accept(Map<String, Object> exceptionEventMap) {
        try {
            if (enabled && (Objects.equals(exceptionEventMap.get("action"), String.valueOf(ReportType.kTCP.getValue())) ||
                    Objects.equals(exceptionEventMap.get("action"), String.valueOf(ReportType.kHTTP.getValue())))) {
                Object extensionObject = exceptionEventMap.get("extension");
                // A missing or non-array extension counts as a match here, as in the model
                // overload.
                if (!(extensionObject instanceof JSONArray)) {
                    return true;
                }
                JSONArray extension = (JSONArray) extensionObject;
                JSONObject first = JsonUtils.getJsonObject(extension, 0);
                if (first == null) {
                    return true;
                }

                // opt returns the raw value, so only a JSON boolean true passes; a string "true"
                // does not.
                Object netConnect = first.opt("net_connect");
                if (!Boolean.TRUE.equals(netConnect)) {
                    return false;
                }
                Logger.debug("ExceptionEventRuleUnknownHostTriggerArtemis", "comes an HAV exception event, check unknown host");
                // 检查异常描述是否为 unknown host
                if (!containsUnknownHostError(first.optString("description"))) {
                    return false;
                }

                Logger.debug("ExceptionEventRuleUnknownHostTriggerArtemis", "comes an HAV unknown host exception event");

                // 检查探测是否处于冷却时间内
                if (tryAcquireProbeSlot()) {
                    return false;
                }

                Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "trigger artemis by HAV unknown host event");
                // 触发探测
                String host = extractHost(first.optString("target"), String.valueOf(exceptionEventMap.get("action")));
                if (NimUtils.isEmpty((CharSequence) host)) {
                    Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "empty host");
                    return false;
                }
                String taskId = triggerDigProbe(host);
                if (!TextUtils.isEmpty(taskId)) {
                    // put can throw JSONException, which the catch below logs.
                    first.put("detect_task_id", taskId);
                }
            }
        } catch (Throwable e) {
            // Errors are logged, and the event is reported as not matching.
            Logger.error("ExceptionEventRuleUnknownHostTriggerArtemis", "filterFromMap error: " + e.getMessage(), e);
        }
        return false;
    }

    private String extractHost(String url, String action) {
        try {
            if (Objects.equals(action, String.valueOf(ReportType.kTCP.getValue()))) {
                url = "http://" + url;
            } else if (!Objects.equals(action, String.valueOf(ReportType.kHTTP.getValue()))) {
                Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "extractHost unexpected action:" + action);
                return null;
            }
            String host = new URL(url).getHost();
            // IP literals yield null, so no probe is started for them.
            if (isIpAddress(host)) {
                return null;
            }
            return host;
        } catch (Exception e) {
            Logger.error("ExceptionEventRuleUnknownHostTriggerArtemis", "extractHost filter get host failed", e);
        }
        return null;
    }

    /**
     * Strips the square brackets that URL.getHost keeps around IPv6 literals, then tests the IPv4,
     * IPv6 and IPv4-mapped IPv6 patterns; e.g. [::1] becomes ::1 and matches the IPv6 pattern. The
     * patterns are compiled on every call.
     */
    public static boolean isIpAddress(String input) {
        if (input.startsWith("[") && input.endsWith("]")) {
            input = input.substring(1, input.length() - 1);
        }

        // IPv4正则
        Pattern ipv4 = Pattern.compile("^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");

        // IPv6正则
        Pattern ipv6 = Pattern.compile("^([0-9a-fA-F]{0,4}:){2,7}[0-9a-fA-F]{0,4}$");

        // IPv4映射IPv6正则
        Pattern ipv6MappedIpv4 = Pattern.compile("^([0-9a-fA-F]{0,4}:){2,6}((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
        return ipv4.matcher(input).matches() || ipv6.matcher(input).matches() || ipv6MappedIpv4.matcher(input).matches();
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        // With no region, the defaults stay: disabled and 86400 seconds.
        String region = com.netease.nimlib.abtest.AbTestManager.getInstance().getRegion();
        if (region != null) {
            this.enabled = com.netease.nimlib.abtest.AbTestManager.getInstance().getBoolean("unknown_host_exception_trigger_artemis_android", region, "open");
            this.cooldownSeconds = com.netease.nimlib.abtest.AbTestManager.getInstance().getInt("unknown_host_exception_trigger_artemis_android", region, "interval");
            // An enabled config with an interval under one hour falls back to one day; e.g.
            // interval 600 becomes 86400. A disabled config keeps its interval unchecked.
            if (enabled && cooldownSeconds < 3600) {
                Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "artemis open, but unknown host exp config is invalid, use default config");
                this.cooldownSeconds = 24 * 3600;
            }
        }

        Logger.log("ExceptionEventRuleUnknownHostTriggerArtemis, " +
                "setRuleConfig open: " + enabled +
                ", interval: " + cooldownSeconds);
    }

    private boolean containsUnknownHostError(String description) {
        // Substring matching lets the text sit anywhere in a longer description such as a stack
        // trace. The second pattern matches only with all three flags true, in that exact order
        // and spacing.
        return !TextUtils.isEmpty(description) &&
                (description.contains("java.net.UnknownHostException") ||
                    description.contains("java.nio.channels.UnresolvedAddressException isNetAvailable: true isNetworkConnected: true isAppForeground: true"));
    }

    /**
     * @return 处于冷却时间内返回 true，否则记录本次探测时间并返回 false
     */
    private boolean tryAcquireProbeSlot() {
        // Locking the AtomicLong makes the read-compare-write a single step, so two events racing
        // through this instance cannot both start a probe. The window is computed in long to avoid
        // int overflow; e.g. a 3600 s window is 3,600,000 ms, and a probe 1,000,000 ms ago leaves
        // 2,600,000 ms.
        synchronized (lastProbeTime) {
            long currentTime = System.currentTimeMillis();
            long lastTime = lastProbeTime.get();
            long diff = currentTime - lastTime;
            if (diff < cooldownSeconds * 1000L) {
                Logger.debug("ExceptionEventRuleUnknownHostTriggerArtemis", "probe is cooling down, left: " + (cooldownSeconds * 1000L - diff) + "ms");
                return true;
            }
            lastProbeTime.set(currentTime);
            Logger.debug("ExceptionEventRuleUnknownHostTriggerArtemis", "probe is not cooling down");
        }
        return false;
    }

    private String triggerDigProbe(String host) {
        // The id is created before the try so the value sent with the probe is the same one
        // returned to the caller; null comes back for an empty host or any failure.
        String taskId = "DIG_" + NimUtils.randomId();
        try {
            if (TextUtils.isEmpty(host)) {
                Logger.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "host is illegal, host: " + host);
                return null;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("task_id", taskId);
            params.put("task_type", com.netease.nimlib.report.constant.DetectTaskType.DIG.getValue());
            params.put("hostname", host);
            ArtemisBridge.trigger(params);
            Logger.debug("ExceptionEventRuleUnknownHostTriggerArtemis", "doTriggerArtemis<DIG> task_id: " + taskId + ", hostname: " + host);

            return taskId;
        } catch (Throwable e) {
            Logger.error("ExceptionEventRuleUnknownHostTriggerArtemis", "filter error: " + e.getMessage(), e);
        }
        return null;
    }
}
