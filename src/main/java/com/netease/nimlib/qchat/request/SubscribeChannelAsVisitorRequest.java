/*
 * Sends a visitor subscription operation for a list of channels to service 25, command 20.
 * packRequest builds one property table: tag 1 holds the operation's numeric value, and tag 2
 * holds JSON array text of the channel IDs from SubscribeServerAsVisitorRequest.toChannelJson. The
 * inputs are logged after packing and returned unchanged by the getters.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.List;

/**
 * 以游客身份订阅频道：属性表 tag 1 操作，2 频道列表（JSON，每项 “serverId 与 channelId 以竖线相连”）（25/20；25/15 为禁言）
 */
public class SubscribeChannelAsVisitorRequest extends ProtocolRequest {

    private final QChatSubscribeOperateType operateType;

    private final List<QChatChannelIdInfo> channelIdInfos;

    public SubscribeChannelAsVisitorRequest(QChatSubscribeOperateType operateType, List<QChatChannelIdInfo> channelIdInfos) {
        this.operateType = operateType;
        this.channelIdInfos = channelIdInfos;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 20;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        // operateType must be non-null, or getValue throws NullPointerException.
        property.put(1, operateType.getValue());
        // Shares its encoding with SubscribeChannelRequest: channels (1, 2) and (1, 3) become the
        // text ["1|2","1|3"], and a null or empty list becomes [].
        property.put(2, SubscribeServerAsVisitorRequest.toChannelJson(channelIdInfos));
        packetWriter.put(property);
        Logger.logLine("************ SubscribeChannelAsVisitorRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "operateType", operateType);
        Logger.logRequest(getServiceId(), getCommandId(), "channelIdInfos", channelIdInfos);
        Logger.logLine("************ SubscribeChannelAsVisitorRequest end ****************");
        return packetWriter;
    }

    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }
}
