/*
 * Sends a server subscription to service 25, command 19. packRequest writes one property table
 * with the subscription type value at tag 1, the operation value at tag 2 and the server ID list,
 * as JSON array text, at tag 3. The inputs are then logged and returned unchanged by the getters.
 * It is the server counterpart of SubscribeChannelRequest and uses the same tag layout.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;

import org.json.JSONArray;

import java.util.List;

/**
 * 订阅服务器：属性表 tag 1 订阅类型，2 操作，3 服务器 ID 列表（JSON）（25/19；25/2 为 RTC 频道房间信息更新）
 */
public class SubscribeServerRequest extends ProtocolRequest {

    private final QChatSubscribeType type;

    private final QChatSubscribeOperateType operateType;

    private final List<Long> serverIds;

    public SubscribeServerRequest(QChatSubscribeType type, QChatSubscribeOperateType operateType, List<Long> serverIds) {
        this.type = type;
        this.operateType = operateType;
        this.serverIds = serverIds;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 19;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        // type and operateType must be non-null, since getValue is called on each.
        property.put(1, type.getValue());
        property.put(2, operateType.getValue());
        // Server IDs are serialised directly by org.json, so IDs 4 and 8 become [4,8]; unlike the
        // channel list, no vertical-bar joining is done.
        property.put(3, new JSONArray(serverIds).toString());
        packetWriter.put(property);
        Logger.logLine("************ SubscribeServerRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "type", type);
        Logger.logRequest(getServiceId(), getCommandId(), "operateType", operateType);
        Logger.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        Logger.logLine("************ SubscribeServerRequest end ****************");
        return packetWriter;
    }

    public QChatSubscribeType getSubscribeType() {
        return type;
    }

    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }
}
