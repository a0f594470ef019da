/*
 * Parses the pushed conversation-group sync notification (service 28, command 22). parseBody reads
 * a first property map holding the action, the timestamp and a JSON array of group IDs. It then
 * reads a second property map that becomes the group object. Callers read the decoded values
 * through the getters after parsing.
 */
package com.netease.nimlib.v2.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.v2.conversation.type.ConversationGroupAction;
import com.netease.nimlib.v2.conversation.impl.ConversationGroupImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@ResponseInfo(service = 28, command = "22")
public class OnlineSyncConversationGroupNotify extends BaseResponse {

    /**
     * 会话组的操作类型
     */
    private ConversationGroupAction conversationType;

    private long timestamp = 0L;

    /**
     * Stays null when tag 3 is missing or empty, so callers must handle null rather than an empty
     * list.
     */
    private List<String> groupIds = null;

    /**
     * 同步推送的会话组信息
     */
    private ConversationGroupImpl groupInfo;


    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property onlineSyncNotifyProperty = PacketUtils.readProperty(reader);
        conversationType = ConversationGroupAction.typeOfValue(onlineSyncNotifyProperty.getInteger(1));

        timestamp = onlineSyncNotifyProperty.getLong(2);

        String originGroupIds = onlineSyncNotifyProperty.getString(3);
        if (!TextUtils.isEmpty(originGroupIds)) {
            // The list is created before parsing, so a parse error partway through leaves the IDs
            // read before it, and the error is only logged.
            groupIds = new ArrayList<>();
            try {
                JSONArray json = new JSONArray(originGroupIds);
                for (int i = 0; i < json.length(); i++) {
                    groupIds.add(json.getString(i));
                }
            } catch (Throwable e) {
                Logger.e("V2OnlineSyncConversationGroupNotify", "unpackBody parse JSONArray error", e);
            }
        }
        // The group map is read after the first map whatever the action is, so the packet must
        // always carry both maps.
        Property groupProperty = PacketUtils.readProperty(reader);
        groupInfo = ConversationGroupImpl.fromPacket(groupProperty);
        PacketHeader header = getHeader();
        // The header may be null, in which case parsing still completes but nothing is logged.
        if (header != null) {
            Logger.logProtocolLine("************ V2OnlineSyncConversationGroupNotify begin ****************");
            Logger.logProtocol(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocol(header.getServiceId(), header.getCommandId(), "onlineSyncNotifyProperty" + onlineSyncNotifyProperty);
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "groupProperty", groupProperty);
            Logger.logProtocolLine("************ V2OnlineSyncConversationGroupNotify end ****************");
        }
        return null;
    }

    /**
     * 解析出来的会话组对象信息
     */
    public ConversationGroupImpl getGroupInfo() {
        return groupInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ConversationGroupAction getConversationType() {
        return conversationType;
    }

    /**
     * Returns null when no group IDs were sent.
     */
    public List<String> getGroupIds() {
        return groupIds;
    }
}
