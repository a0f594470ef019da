/*
 * Wraps the org.json API so that callers get null, 0 or empty collections instead of exceptions.
 * Parsing goes through parseObject and parseArray, reads go through get helpers that accept a null
 * container, and the conversion methods build on both: toStringList parses with parseArray and
 * then reads each element with getStringAt. Parse and put failures are logged under one tag.
 */
package com.netease.nimlib.util;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 读写工具：解析失败、键不存在时返回 null（或 0），不抛异常
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * 解析 JSON 对象，null、空串或格式错误时返回 null
     */
    public static JSONObject parseObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.e(TAG, "parseObject error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 解析 JSON 数组，null、空串或格式错误时返回 null
     */
    public static JSONArray parseArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            Logger.e(TAG, "parseArray error: " + e.getMessage());
            return null;
        }
    }

    public static void put(JSONObject object, String key, Object value) {
        try {
            // org.json throws here on input such as a null key or a non-finite double; the failure
            // is only logged, and the object is left as it was.
            object.put(key, value);
        } catch (JSONException e) {
            Logger.e(TAG, "put " + key + " error: " + e.getMessage());
        }
    }

    /**
     * 字符串值；对象为 null 或键不存在时为 null，非字符串值转为文字
     */
    public static String getString(JSONObject object, String key) {
        // Both checks are needed because optString would give an empty string for a missing key
        // and would turn a JSON null into text, whereas this method returns null in both cases.
        if (object == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        // A non-string value is converted to text, so the number 5 comes back as "5".
        return object.optString(key);
    }

    public static int getInt(JSONObject object, String key) {
        // A missing key and a value that cannot be read as a number both give 0, so a stored 0
        // cannot be told apart from absence.
        return object == null ? 0 : object.optInt(key);
    }

    public static long getLong(JSONObject object, String key) {
        return object == null ? 0L : object.optLong(key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static String getStringAt(JSONArray array, int index) {
        // isNull is also true for an index outside the array, so out-of-range reads return null
        // instead of throwing.
        if (array == null || array.isNull(index)) {
            return null;
        }
        return array.optString(index);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    /**
     * JSON 对象里的键值转为字符串表；null 得空表
     */
    public static Map<String, String> toStringMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys whose values are JSON null map to null entries rather than being skipped.
                map.put(key, getString(object, key));
            }
        }
        return map;
    }

    /**
     * JSON 数组文本转为字符串列表，例如 "[\"a\",\"b\"]"；无法解析时为空列表
     */
    public static List<String> toStringList(String json) {
        List<String> list = new ArrayList<>();
        JSONArray array = parseArray(json);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // JSON null elements become null entries, so the list keeps the array's length and
                // order.
                list.add(getStringAt(array, i));
            }
        }
        return list;
    }

    public static JSONArray toJsonArray(Collection<?> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                // Elements are appended in the collection's iteration order; a null collection
                // gives an empty array.
                array.put(value);
            }
        }
        return array;
    }

    /**
     * 集合转为 JSON 数组文本，例如 ["a","b"] 得 "[\"a\",\"b\"]"
     */
    public static String toJson(Collection<?> values) {
        return toJsonArray(values).toString();
    }

    public static String toJsonString(Collection<?> values) {
        return toJson(values);
    }
}
