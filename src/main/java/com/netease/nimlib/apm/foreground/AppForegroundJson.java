/*
 * Turns a collection of foreground/background records into a JSON array with one object per
 * record, holding its time and the foreground flag encoded as 1 or 0.
 */
package com.netease.nimlib.apm.foreground;

import com.netease.nimlib.app.foreground.AppForegroundInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App 前后台信息转 JSON 工具类。
 */
public class AppForegroundJson {

    /**
     * A null record still yields an empty object rather than being skipped. If a put fails, the
     * partly filled object is logged and returned anyway.
     */
    private static JSONObject toJson(AppForegroundInfo info) {
        JSONObject json = new JSONObject();
        if (info != null) {
            try {
                json.put("time", info.getTime());
                json.put("foreground", info.isForeground() ? 1 : 0);
            } catch (Exception e) {
                Logger.logError("AppForeBackgroundInfoAmp", "parseToJson error. " + e);
            }
        }
        return json;
    }

    /**
     * A null or empty collection gives an empty array; otherwise the array length equals the
     * collection size, nulls included.
     */
    public static JSONArray toJsonArray(Collection<AppForegroundInfo> values) {
        JSONArray array = new JSONArray();
        if (!CollectionUtils.isEmpty(values)) {
            for (AppForegroundInfo info : values) {
                array.put(toJson(info));
            }
        }
        return array;
    }

}
