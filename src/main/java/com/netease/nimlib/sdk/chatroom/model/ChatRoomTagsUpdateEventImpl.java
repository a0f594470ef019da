/*
 * Builds a tag update event from a pushed Property by parsing its key 1 as a JSON array of
 * strings. The room id is passed in separately.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签更新通知：通知的 Property 中 1 为新标签的 JSON 数组
 */
public class ChatRoomTagsUpdateEventImpl implements ChatRoomTagsUpdateEvent {

    private final String roomId;

    /**
     * Created empty and only filled by the constructor, so getTags never returns null.
     */
    private final List<String> tags = new ArrayList<>();

    public ChatRoomTagsUpdateEventImpl(String roomId, Property property) {
        this.roomId = roomId;
        // A null property is handled like a missing tag string.
        String tagsJson = property == null ? null : property.getString(1);
        // Null or empty text leaves tags as an empty list.
        if (tagsJson != null && !tagsJson.isEmpty()) {
            // For example, "[\"a\",\"b\"]" gives [a, b]. Malformed text such as "[\"a\"" throws
            // while the array is built, so the error is only logged and tags stays empty.
            try {
                JSONArray array = new JSONArray(tagsJson);
                for (int i = 0; i < array.length(); i++) {
                    tags.add(array.getString(i));
                }
            } catch (Exception e) {
                Logger.e("ChatRoomTagsUpdateEventImpl", "parse tags error: " + tagsJson, e);
            }
        }
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public List<String> getTags() {
        // Returns the internal list itself.
        return tags;
    }
}
