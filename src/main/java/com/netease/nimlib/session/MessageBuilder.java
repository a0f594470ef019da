/*
 * Serializes a message's core fields to JSON. It runs MsgBuilder.toProperty and copies each entry,
 * using the field number as a string key.
 */
package com.netease.nimlib.session;

import org.json.JSONObject;

import java.util.Map;

/**
 * 会话最近消息的保存格式：本地消息转成以字段号为键的 JSON
 */
public class MessageBuilder {

    /**
     * 消息转成以字段号为键的 JSON 字符串；null 得 null
     */
    public static String convertMessageToJson(IMMessageImpl message) {
        if (message == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<Integer, String> entry : MsgBuilder.toProperty(message).getValues().entrySet()) {
            try {
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            } catch (org.json.JSONException e) {
                // One failing entry drops the whole result instead of returning a partial object.
                return null;
            }
        }
        return json.toString();
    }
}
