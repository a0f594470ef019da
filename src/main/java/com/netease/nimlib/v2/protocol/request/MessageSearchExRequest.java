/*
 * Translates the search parameters into one property in the constructor, writing optional fields
 * only when they are set. Lists go out as JSON text and enums as their getValue numbers.
 * packRequest logs the property and then writes it into a new writer on each call.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端消息检索（服务 30 命令 34），回包为 MsgSearchResponse。字段：
 * 1 会话 id，2 关键字 JSON 数组，3 关键字匹配方式，4 发送者 JSON 数组，5 消息类型 JSON 数组，6 子类型 JSON 数组，
 * 7 起始时间，8 时间跨度，9 条数，10 方向，11 分页 token
 */
public class MessageSearchExRequest extends ProtocolRequest {

    private final Property property = new Property();

    public MessageSearchExRequest(V2NIMMessageSearchExParams params) {
        // params must be non-null; any field that is null is simply left out of the body.
        if (params.getConversationId() != null) {
            property.put(1, params.getConversationId());
        }
        // A null keyword list is skipped, but an empty list is still serialised and sent.
        if (params.getKeywordList() != null) {
            property.put(2, JsonUtils.toJson(params.getKeywordList()));
        }
        if (params.getKeywordMatchType() != null) {
            property.put(3, params.getKeywordMatchType().getValue());
        }
        if (params.getSenderAccountIds() != null) {
            property.put(4, JsonUtils.toJson(params.getSenderAccountIds()));
        }
        if (params.getMessageTypes() != null) {
            // Each type is mapped through getValue, keeping the list order, before the list is
            // serialised.
            List<Integer> types = new ArrayList<>();
            for (V2NIMMessageType type : params.getMessageTypes()) {
                types.add(type.getValue());
            }
            property.put(5, JsonUtils.toJson(types));
        }
        if (params.getMessageSubtypes() != null) {
            property.put(6, JsonUtils.toJson(params.getMessageSubtypes()));
        }
        // Start time, period and limit are written unconditionally, unlike the other fields.
        property.put(7, params.getSearchStartTime());
        property.put(8, params.getSearchTimePeriod());
        property.put(9, params.getLimit());
        if (params.getDirection() != null) {
            property.put(10, params.getDirection().getValue());
        }
        if (params.getPageToken() != null) {
            property.put(11, params.getPageToken());
        }
    }

    @Override
    public PacketWriter packRequest() {
        // Builds a new writer from the same stored property on every call.
        Logger.logPacket(getServiceId(), getCommandId(), "property", property);
        return new PacketWriter().put(property);
    }

    @Override
    public byte getServiceId() {
        return 30;
    }

    @Override
    public byte getCommandId() {
        return 34;
    }
}
