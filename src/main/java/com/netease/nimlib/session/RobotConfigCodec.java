/*
 * Converts robot configuration to and from the JSON text stored in the robotinfo column. Both
 * encode overloads, one for the V2 config and one for MessageRobotInfo, funnel into toJson with
 * the same four keys. decode rebuilds a MessageRobotInfo from those keys, so encoding and decoding
 * stay in step only while the key names match.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.model.MessageRobotInfo;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人配置在消息库 robotinfo 列中的 JSON：{"function":..,"topic":..,"customContent":..,"account":..}
 */
public class RobotConfigCodec {

    private static final String TAG = "RobotConfigCodec";

    public static String encode(V2NIMMessageRobotConfig config) {
        if (config == null) {
            return null;
        }
        // The V2 config's account id is stored under the same account key that MessageRobotInfo's
        // account uses.
        return toJson(config.getFunction(), config.getTopic(), config.getCustomContent(), config.getAccountId());
    }

    static String encode(MessageRobotInfo info) {
        if (info == null) {
            return null;
        }
        return toJson(info.getFunction(), info.getTopic(), info.getCustomContent(), info.getAccount());
    }

    static MessageRobotInfo decode(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optString with a null fallback returns null for any key that toJson left out.
            return new MessageRobotInfo(object.optString("function", null), object.optString("topic", null),
                    object.optString("customContent", null), object.optString("account", null));
        } catch (JSONException e) {
            // Malformed JSON is logged together with the raw text and yields null instead of
            // throwing, so a bad column does not abort reading the message.
            Logger.e(TAG, "decode robot info error: " + json, e);
            return null;
        }
    }

    private static String toJson(String function, String topic, String customContent, String account) {
        JSONObject object = new JSONObject();
        try {
            // putOpt skips null values, so absent fields are omitted instead of being written as
            // JSON null.
            object.putOpt("function", function);
            object.putOpt("topic", topic);
            object.putOpt("customContent", customContent);
            object.putOpt("account", account);
        } catch (JSONException e) {
            Logger.e(TAG, "encode robot info error", e);
        }
        // The object built so far is returned as text even after an error; with all four fields
        // null this gives an empty JSON object.
        return object.toString();
    }
}
