/*
 * Builds the one-click unread clear request. The constructor fills a property map once, and
 * packRequest writes and logs that same map.
 */
package com.netease.nimlib.v2.process.request;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;
import com.netease.nimlib.v2.conversation.type.ConversationClearType;

import org.json.JSONArray;

import java.util.List;

/**
 * 一键清空未读（服务 28，命令 18），字段同在线同步通知的通知属性：tag 2 清空范围（{@link ConversationClearType}），
 * tag 3 会话类型值的 JSON 数组（按类型清空时），tag 4 分组 id（按分组清空时）。
 * 回包为 ClearConversationResponse（清空时间与版本）
 */
public class ClearUnreadCountRequest extends V2BaseRequest {

    private final Property properties = new Property();

    public ClearUnreadCountRequest(ConversationClearType clearType, List<V2NIMConversationType> conversationTypes, String groupId) {
        // clearType must be non-null; its value is always written.
        properties.put(2, clearType.getValue());
        // A null or empty type list leaves tag 3 out. Otherwise the types become their int values;
        // for example, types with values 1 and 2 give "[1,2]".
        if (CollectionUtils.isNotEmpty(conversationTypes)) {
            JSONArray types = new JSONArray();
            for (V2NIMConversationType type : conversationTypes) {
                types.put(type.getValue());
            }
            properties.put(3, types.toString());
        }
        // A null or empty group id leaves tag 4 out. Neither optional field is checked against the
        // clear type, so the caller must pass the one that fits the scope.
        if (!TextUtils.isEmpty(groupId)) {
            properties.put(4, groupId);
        }
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(properties);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 18;
    }
}
