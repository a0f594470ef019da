/*
 * Turns a GetMessagesByTagsParam into a numbered-key Property for a by-tags message query. When a
 * param is given, tags and message types are always written as JSON array strings. The time range,
 * limit and reverse flag are written only when they are set.
 */
package com.netease.nimlib.chatroom;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.chatroom.model.GetMessagesByTagsParam;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

import org.json.JSONArray;

public class ChatRoomMessagesPacketBuilder {

    public static Property buildGetMessagesPacket(GetMessagesByTagsParam param) {
        Property writer = new Property();
        // A null param yields an empty Property with no keys at all.
        if (param != null) {
            JSONArray tagsArray = new JSONArray();
            List<String> tags = param.getTags();
            if (CollectionUtils.isNotEmpty(tags)) {
                for (String tag : tags) {
                    if (tag != null) {
                        tagsArray.put(tag);
                    }
                }
            }
            // Key 1 is written even with no tags, as the string [] from an empty array; null tags
            // are dropped, so [a, null, b] becomes ["a","b"].
            writer.put(1, tagsArray.toString());
            JSONArray typeArray = new JSONArray();
            List<MsgTypeEnum> types = param.getTypes();
            if (CollectionUtils.isNotEmpty(types)) {
                for (MsgTypeEnum type : types) {
                    if (type != null) {
                        // Types are stored by their numeric getValue, not by enum name.
                        typeArray.put(type.getValue());
                    }
                }
            }
            writer.put(2, typeArray.toString());
            Long fromTime = param.getFromTime();
            if (fromTime != null) {
                writer.put(3, fromTime.longValue());
            }
            Long toTime = param.getToTime();
            if (toTime != null) {
                writer.put(4, toTime.longValue());
            }
            Integer limit = param.getLimit();
            if (limit != null) {
                writer.put(5, limit.intValue());
            }
            Boolean reverse = param.getReverse();
            if (reverse != null) {
                // The Boolean is sent as an int, 1 for true and 0 for false.
                writer.put(6, reverse ? 1 : 0);
            }
        }
        return writer;
    }

}
