/*
 * Collects how long each stage of one message send took, keyed by stage name, along with a start
 * timestamp, and converts them to and from a JSON object holding "startTime" and a nested
 * "details" object. toJson builds that object, and getDetails and toString go through it. fromJson
 * rebuilds an instance from the same shape. JSON errors are logged rather than thrown, and the
 * partly filled result is returned.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息发送各阶段的耗时统计，随消息（协议字段 46 / 聊天室 39）以 JSON 传给服务器。
 * JSON 形如 {"startTime":1700000000000,"details":{"upload":120,"send":30}}，总耗时是各阶段之和。
 */
public class TimeConsumingStats implements Serializable {

    private static final String TAG = "TimeConsumingStats";

    private long startTime;
    /**
     * A LinkedHashMap keeps stages in the order they were first put. Putting the same stage again
     * replaces its cost without moving it.
     */
    private final Map<String, Long> details = new LinkedHashMap<>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void putDetail(String stage, long cost) {
        details.put(stage, cost);
    }

    /**
     * Sums every stage cost, without startTime: upload 120 and send 30 give 150. It is 0 when no
     * stage was put.
     */
    public long getTotalTime() {
        long total = 0;
        for (Long cost : details.values()) {
            total += cost;
        }
        return total;
    }

    /**
     * 消息字段 46 传给服务器的统计，同 {@link #toJson()}：收到的消息由 {@link #fromJson(String)} 读回
     */
    public JSONObject getDetails() {
        return toJson();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("startTime", startTime);
            JSONObject stages = new JSONObject();
            for (Map.Entry<String, Long> entry : details.entrySet()) {
                stages.put(entry.getKey(), entry.getValue());
            }
            json.put("details", stages);
        } catch (JSONException e) {
            Logger.e(TAG, "toJson error", e);
        }
        return json;
    }

    public static TimeConsumingStats fromJson(String jsonString) {
        TimeConsumingStats stats = new TimeConsumingStats();
        try {
            JSONObject json = new JSONObject(jsonString);
            // optLong yields 0 for a missing or non-numeric field, so a missing startTime reads
            // back as 0 rather than failing.
            stats.startTime = json.optLong("startTime");
            JSONObject details = json.optJSONObject("details");
            if (details != null) {
                Iterator<String> keys = details.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    stats.details.put(key, details.optLong(key));
                }
            }
        } catch (JSONException e) {
            // A malformed string leaves the stats with only the fields read before the error.
            Logger.e(TAG, "fromJson error: " + jsonString, e);
        }
        return stats;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
