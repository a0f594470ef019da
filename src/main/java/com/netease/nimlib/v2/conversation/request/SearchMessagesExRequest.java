/*
 * Builds an extended message search request from V2NIMMessageSearchExParams. The constructor turns
 * each set parameter into a numbered property tag and skips unset ones, and packRequest logs and
 * writes that single map. The search direction is also kept on the object so it can be read back
 * after sending. The service ID depends on the current protocol mode.
 */
package com.netease.nimlib.v2.conversation.request;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

/**
 * 按收发送会话查询信息请求数据体
 */
public class SearchMessagesExRequest extends V2BaseRequest {

    private final Property properties;

    private final V2NIMSearchDirection direction;

    public SearchMessagesExRequest(V2NIMMessageSearchExParams params) {
        properties = new Property();

        List<String> keywordList = params.getKeywordList();
        if (CollectionUtils.isNotEmpty(keywordList)) {
            properties.put(1, JsonUtils.toJsonString(keywordList));
            // The match type is only sent together with keywords, so a match type given without
            // keywords is dropped.
            if (params.getKeywordMatchType() != null) {
                properties.put(2, params.getKeywordMatchType().getValue());
            }
        }
        long startTime = params.getSearchStartTime();
        // A zero or negative start time or time period counts as unset and leaves tag 3 or 4 out.
        if (startTime > 0) {
            properties.put(3, startTime);
        }
        long timePeriod = params.getSearchTimePeriod();
        if (timePeriod > 0) {
            properties.put(4, timePeriod);
        }

        String pageToken = params.getPageToken();
        if (!TextUtils.isEmpty(pageToken)) {
            properties.put(5, pageToken);
        }
        // The limit is written on every request, including a value of zero.
        properties.put(7, params.getLimit());
        V2NIMSearchDirection direction = params.getDirection();
        // Without a direction, tag 8 is not sent, yet the field still records backward, so
        // getDirection never returns null.
        if (direction != null) {
            this.direction = params.getDirection();
            properties.put(8, direction.getValue());
        } else {
            this.direction = V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_BACKWARD;
        }

        properties.put(9, params.getConversationId());
        List<String> senderAccountIds = params.getSenderAccountIds();
        if (CollectionUtils.isNotEmpty(senderAccountIds)) {
            // Sender IDs are joined into one comma-separated string, e.g. ["a","b"] becomes "a,b";
            // message subtypes below take the same form.
            properties.put(12, CollectionUtils.join(senderAccountIds, ","));
        }
        List<V2NIMMessageType> messageTypes = params.getMessageTypes();
        if (CollectionUtils.isNotEmpty(messageTypes)) {
            // Message types are written as their numeric values from getValue, joined by commas.
            properties.put(13, CollectionUtils.join(messageTypes, ",", type -> String.valueOf(type == null ? null : type.getValue())));
        }
        List<Integer> messageSubtypes = params.getMessageSubtypes();
        if (CollectionUtils.isNotEmpty(messageSubtypes)) {
            properties.put(14, CollectionUtils.join(messageSubtypes, ","));
        }
    }

    @Override
    public PacketWriter packRequest() {
        Logger.logProtocolLine("************ V2MsgSearchRequest begin ****************");
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        Logger.logProtocolLine("************ V2MsgSearchRequest end ****************");
        return (PacketWriter) new PacketWriter().put(properties);
    }

    @Override
    public byte getServiceId() {
        // ProtocolCodec picks the service ID from the current protocol mode, so it can differ
        // between requests built from the same parameters.
        return ProtocolCodec.chooseCode30Or7(getProtocolMode());
    }

    @Override
    public byte getCommandId() {
        return 34;
    }

    public V2NIMSearchDirection getDirection() {
        return direction;
    }
}
