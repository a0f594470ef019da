/*
 * Holds the ids of conversations that lost a deleted group, either parsed from a reply or passed
 * in from a notification. parseBody appends to the existing list rather than replacing it, and
 * getConversationIds returns that same list object.
 */
package com.netease.nimlib.v2.process.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除会话分组的回包（服务 28，命令 10）：tag 1 为失去该分组的会话 id 的 JSON 数组。
 * 在线同步收到分组删除时由通知构造。
 */
@ResponseInfo(service = 28, command = "10")
public class DeleteConversationGroupResponse extends BaseResponse {

    /**
     * Never null: it starts empty, and the constructor replaces it only with a non-null list.
     */
    private List<String> conversationIds = new ArrayList<>();

    public DeleteConversationGroupResponse() {
    }

    public DeleteConversationGroupResponse(PacketHeader header, List<String> conversationIds) {
        setHeader(header);
        if (conversationIds != null) {
            this.conversationIds = conversationIds;
        }
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);
        String ids = property.getString(1);
        // An absent or empty tag 1 leaves the list empty; a malformed array is logged, and ids
        // added before the error are kept.
        if (!TextUtils.isEmpty(ids)) {
            try {
                JSONArray json = new JSONArray(ids);
                // For example, ["a","b"] adds a and then b, in array order.
                for (int i = 0; i < json.length(); i++) {
                    conversationIds.add(json.getString(i));
                }
            } catch (Exception e) {
                Logger.e("V2DeleteConversationGroupResponse", "parse conversation ids error", e);
            }
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "property", property);
        }
        return null;
    }

    public List<String> getConversationIds() {
        return conversationIds;
    }
}
