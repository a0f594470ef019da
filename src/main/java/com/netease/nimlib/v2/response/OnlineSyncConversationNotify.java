/*
 * Parses the pushed conversation sync notification (service 28, command 21). parseBody reads one
 * property map with the action, the scope, an optional JSON array of conversation types, a token
 * and two times. It then reads a count-prefixed list of conversation property maps. The raw
 * conversation maps are kept and converted to conversation objects on each getConversations call,
 * while the other fields are filled once during parsing.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.v2.conversation.type.ConversationAction;
import com.netease.nimlib.v2.conversation.type.ConversationClearType;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 收到的在线同步会话通知
 */
@ResponseInfo(service = 28, command = "21")
public class OnlineSyncConversationNotify extends BaseResponse {

    /**
     * 同步推送的操作类型
     */
    private ConversationAction notifyType;

    /**
     * 同步推送会话范围
     */
    private ConversationClearType scope = null;

    /**
     * 范围内的会话类型组合
     */
    private List<V2NIMConversationType> conversationTypes = null;

    /**
     * Token, lastUpdateTime and serverTime are overwritten from tags 4, 5 and 6 on every parse, so
     * their defaults only show before parseBody runs.
     */
    private String token = null;


    private long lastUpdateTime = 0L;

    private long serverTime = 0L;

    /**
     * 同步推送的会话信息
     */
    private List<Property> conversations;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property properties = PacketUtils.readProperty(reader);
        notifyType = ConversationAction.typeOfValue(properties.getInteger(1));
        scope = ConversationClearType.typeOfValue(properties.getInteger(2));
        // Types are only decoded when tag 3 is present; otherwise the list stays null.
        if (properties.has(3)) {
            conversationTypes = new ArrayList<>();

            try {
                // Each int in the array is mapped through typeOfValue, e.g. [1,2] yields two
                // entries; a parse error is logged and keeps the entries read before it.
                JSONArray json = new JSONArray(properties.getString(3));
                for (int i = 0; i < json.length(); i++) {
                    conversationTypes.add(V2NIMConversationType.typeOfValue(json.getInt(i)));
                }
            } catch (Throwable e) {
                Logger.e("V2OnlineSyncConversationNotify", "unpackBody parse JSONArray error", e);
            }

        }

        token = properties.getString(4);

        lastUpdateTime = properties.getLong(5);

        serverTime = properties.getLong(6);

        // After the property map comes an int count and that many conversation maps, read in
        // order.
        int length = reader.readInt();
        conversations = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            Property packetReader = PacketUtils.readProperty(reader);
            conversations.add(packetReader);
        }

        PacketHeader header = getHeader();
        // Logging is skipped when no header is set.
        if (header != null) {
            Logger.logProtocolLine("************ V2OnlineSyncConversationNotify begin ****************");
            Logger.logProtocol(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocol(header.getServiceId(), header.getCommandId(), "onlineSyncNotifyProperty" + properties);
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "conversationList", conversations);
            Logger.logProtocolLine("************ V2OnlineSyncConversationNotify end ****************");
        }
        return null;
    }

    /**
     * Builds new conversation objects from the stored maps on each call.
     */
    public List<V2NIMConversation> getConversations() {
        return ConversationImpl.fromPackets(conversations);
    }

    public ConversationAction getNotifyType() {
        return notifyType;
    }

    public ConversationClearType getScope() {
        return scope;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    public String getToken() {
        return token;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getServerTime() {
        return serverTime;
    }
}
