/*
 * Mutable holder for three send timing values. toJson writes them and parse restores them under
 * the keys startTime, uploadDuration and sendTime, so the two methods must keep the same key
 * names.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送的客户端打点：开始时间、附件上传耗时与发送时间，随消息以 JSON 带给服务器
 */
public class ClientExtension {

    private static final String TAG = "ClientExtension";

    private long startTime;
    private long uploadDuration;
    private long sendTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUploadDuration() {
        return uploadDuration;
    }

    public void setUploadDuration(long uploadDuration) {
        this.uploadDuration = uploadDuration;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("startTime", startTime);
            json.put("uploadDuration", uploadDuration);
            json.put("sendTime", sendTime);
        } catch (JSONException e) {
            // On an error the object built so far is returned, not null.
            Logger.e(TAG, "toJson error", e);
        }
        return json;
    }

    /**
     * 空串或解析失败时为 null
     */
    public static ClientExtension parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            ClientExtension extension = new ClientExtension();
            // optLong gives 0 for a missing or non-numeric key, so "{}" parses into an extension
            // with all zeros rather than null.
            extension.startTime = object.optLong("startTime");
            extension.uploadDuration = object.optLong("uploadDuration");
            extension.sendTime = object.optLong("sendTime");
            return extension;
        } catch (JSONException e) {
            // Malformed JSON is logged with its raw text, and null is returned.
            Logger.e(TAG, "parse error: " + json, e);
            return null;
        }
    }
}
