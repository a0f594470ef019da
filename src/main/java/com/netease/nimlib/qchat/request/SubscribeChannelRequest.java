/*
 * Sends a channel subscription to service 25, command 14. packRequest builds one property table
 * with three tags in order: the subscription type value, the operation value, and the channel list
 * as JSON text from SubscribeServerAsVisitorRequest.toChannelJson. Unlike the visitor variant it
 * carries the subscription type, which moves the channel list from tag 2 to tag 3. The three
 * inputs are logged after packing and returned unchanged by the getters.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.List;

/**
 * 订阅频道：属性表 tag 1 订阅类型，2 操作，3 频道列表（JSON，每项 “serverId 与 channelId 以竖线相连”）（25/14）
 */
public class SubscribeChannelRequest extends ProtocolRequest {

    private final QChatSubscribeType type;

    private final QChatSubscribeOperateType operateType;

    private final List<QChatChannelIdInfo> channelIdInfos;

    public SubscribeChannelRequest(QChatSubscribeType type, QChatSubscribeOperateType operateType, List<QChatChannelIdInfo> channelIdInfos) {
        this.type = type;
        this.operateType = operateType;
        this.channelIdInfos = channelIdInfos;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        // Both enums must be non-null; a null type or operateType throws NullPointerException at
        // its getValue call.
        property.put(1, type.getValue());
        property.put(2, operateType.getValue());
        // For example, one channel with server 7 and channel 9 is sent as the text ["7|9"].
        property.put(3, SubscribeServerAsVisitorRequest.toChannelJson(channelIdInfos));
        packetWriter.put(property);
        Logger.logLine("************ SubscribeChannelRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "type", type);
        Logger.logRequest(getServiceId(), getCommandId(), "operateType", operateType);
        Logger.logRequest(getServiceId(), getCommandId(), "channelIdInfos", channelIdInfos);
        Logger.logLine("************ SubscribeChannelRequest end ****************");
        return packetWriter;
    }

    public QChatSubscribeType getSubscribeType() {
        return type;
    }

    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }
}
