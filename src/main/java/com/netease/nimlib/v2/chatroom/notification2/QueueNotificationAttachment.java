/*
 * Parses a chatroom queue-change notification into a change type and a flat list of queue
 * elements. The queueChange value is a JSON object encoded as a string. Its elements can come in
 * three shapes: a single key and content pair, a kvObject map, or an elements array that also
 * carries nick and account id. Every shape present is appended to one list in that order.
 */
package com.netease.nimlib.v2.chatroom.notification2;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.msg.constant.ChatRoomQueueChangeType;
import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomQueueNotificationAttachment;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomQueueChangeType;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueNotificationAttachment extends ChatroomNotificationBase implements V2NIMChatroomQueueNotificationAttachment {

    /**
     * Stays null when the JSON has no queueChange; otherwise it is a new list, possibly empty.
     */
    private List<V2NIMChatroomQueueElement> elements;

    private V2NIMChatroomQueueChangeType queueChangeType;

    @Override
    public List<V2NIMChatroomQueueElement> getElements() {
        return elements;
    }

    @Override
    public V2NIMChatroomQueueChangeType getQueueChangeType() {
        return queueChangeType;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json.has("queueChange")) {
            JSONObject queueChange = JsonUtils.parseObject(JsonUtils.getString(json, "queueChange"));
            if (queueChange.has("_e")) {
                // The _e text is matched against the ChatRoomQueueChangeType constant names, and
                // that enum's numeric value is then mapped to the V2 change type. Without _e, the
                // change type stays null.
                ChatRoomQueueChangeType chatRoomQueueChangeType = ChatRoomQueueChangeType.valueOf(JsonUtils.getString(queueChange, "_e"));
                queueChangeType = V2NIMChatroomQueueChangeType.typeOfValue(chatRoomQueueChangeType.getValue());
            }
            elements = new ArrayList<>();
            if (queueChange.has("key")) {
                String key = JsonUtils.getString(queueChange, "key");
                // An empty key skips the single pair, and so does a missing content key.
                if (!TextUtils.isEmpty(key) && queueChange.has("content")) {
                    String content = JsonUtils.getString(queueChange, "content");
                    V2NIMChatroomQueueElement element = new V2NIMChatroomQueueElement(key, content);
                    elements.add(element);
                }
            }
            if (queueChange.has("kvObject")) {
                // kvObject is again a string holding a JSON object. Each of its entries becomes
                // one element without nick or account id, added in the map's iteration order.
                Map<String, String> map = JsonUtils.toStringMap(JsonUtils.parseObject(JsonUtils.getString(queueChange, "kvObject")));
                if (map != null) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        V2NIMChatroomQueueElement element = new V2NIMChatroomQueueElement(entry.getKey(), entry.getValue());
                        elements.add(element);
                    }
                }
            }
            if (queueChange.has("elements")) {
                JSONArray jsonArray = JsonUtils.parseArray(JsonUtils.getString(queueChange, "elements"));
                if (jsonArray != null) {
                    try {
                        // A malformed entry ends the loop: elements appended before it stay, later
                        // ones are dropped, and the error is only logged.
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            V2NIMChatroomQueueElement element = new V2NIMChatroomQueueElement(JsonUtils.getString(jsonObject, "key"), JsonUtils.getString(jsonObject, "value"));
                            element.setNick(JsonUtils.getString(jsonObject, "nick"));
                            element.setAccountId(JsonUtils.getString(jsonObject, "accid"));
                            elements.add(element);
                        }
                    } catch (JSONException e) {
                        Logger.error("parse elements error", e);
                    }
                }
            }
        }
    }
}
