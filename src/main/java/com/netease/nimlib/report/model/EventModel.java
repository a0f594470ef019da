/*
 * Base class for SDK report events that adds an optional code, a description and a free attribute
 * map to the base event model. toMap writes the standard fields, then only the optional ones that
 * are not null, then the attributes, then the extension list as a JSON array under "extension".
 * The same three fields travel through a Parcel after the base fields, with the attributes
 * flattened into one JSON string and parsed back on read.
 */
package com.netease.nimlib.report.model;

import android.os.Parcel;

import com.netease.nimlib.apm.model.BaseEventExtension;
import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 上报事件的基类：结果码、描述与各事件自己的字段（attributes），
 * 扩展列表写为 "extension" 下的 JSON 数组，与高可用（HAV）上报的事件 map 同形，
 * 过滤规则对两者一致处理。
 */
public abstract class EventModel<T extends BaseEventExtension> extends BaseEventModel<T> {

    /**
     * Boxed, so an event with no code leaves "code" out of the report map.
     */
    private Integer code;
    private String description;
    /**
     * Insertion order is kept, so attributes are added to the report map in the order they were
     * put.
     */
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 事件自己的字段，按 key 原样写入上报的 map
     */
    public Object get(String key) {
        return attributes.get(key);
    }

    /**
     * A repeated key replaces the earlier value; for example, each progress call overwrites the
     * last transferred count.
     */
    public void put(String key, Object value) {
        attributes.put(key, value);
    }

    /**
     * 以调用时的网络状态填充事件
     */
    @Override
    public void attachCurrentNetworkInfo() {
        super.attachCurrentNetworkInfo();
    }

    public void addExtension(T item) {
        List<T> extension = getExtension();
        // The list is created on the first add, so an event with no extensions keeps a null list
        // and toMap writes no "extension" key.
        if (extension == null) {
            extension = new ArrayList<>();
            setExtension(extension);
        }
        extension.add(item);
    }

    @Override
    public Map<String, Object> toMap(Map<String, Object> result) {
        if (getAction() != null) {
            result.put("action", getAction());
        }
        result.put("succeed", isSucceed());
        if (getState() != null) {
            result.put("state", getState());
        }
        if (code != null) {
            result.put("code", code);
        }
        if (description != null) {
            result.put("description", description);
        }
        result.put("start_time", getStartTime());
        result.put("stop_time", getStopTime());
        result.put("duration", getDuration());
        result.put("ntp", isNtpTime());
        if (getNetType() != null) {
            result.put("net_type", getNetType().getValue());
        }
        if (getNetConnect() != null) {
            result.put("net_connect", getNetConnect());
        }
        // Attributes are added after the standard fields, so an attribute with the same name as
        // one of them, such as "code", replaces it in the report.
        result.putAll(attributes);
        List<T> extension = getExtension();
        if (extension != null && !extension.isEmpty()) {
            JSONArray array = new JSONArray();
            for (T item : extension) {
                // A null item becomes an empty JSON object, so the other items keep their
                // positions in the array.
                array.put(item == null ? new JSONObject() : new JSONObject(item.toMap()));
            }
            result.put("extension", array);
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(code);
        dest.writeString(description);
        // Attributes travel as one JSON string, so on read they come back as the types JSONObject
        // parses, which may differ from the types that were put.
        dest.writeString(new JSONObject(attributes).toString());
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        code = (Integer) in.readValue(Integer.class.getClassLoader());
        description = in.readString();
        // Cleared first, so a reused instance holds only the attributes from this parcel.
        attributes.clear();
        try {
            JSONObject json = new JSONObject(in.readString());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                attributes.put(key, json.get(key));
            }
        } catch (Exception e) {
            // A bad attributes string is logged and leaves the attributes empty or partly filled;
            // code and description have already been read.
            Logger.e("EventModel", "read attributes from parcel failed. ", e);
        }
    }
}
