package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;

import org.json.JSONObject;

import java.util.Map;

/**
 * 检索结果与会话最近消息的构造：协议属性与本地消息互转
 */
public class MessageBuilder {

    /**
     * 由协议属性构造消息，见 {@link MsgBuilder}
     *
     * @param account 当前帐号
     */
    public static IMMessageImpl build(Property property, boolean roaming, boolean offline, String account) {
        return MsgBuilder.build(property, account, V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_UNKNOWN);
    }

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
                return null;
            }
        }
        return json.toString();
    }
}
