/*
 * Sends a visitor subscription operation for a list of servers to service 25, command 9. This
 * class also hosts toChannelJson, the channel-list encoder shared by the two channel subscription
 * requests in this package. packRequest puts the operation value at tag 1 and the server IDs, as
 * JSON array text, at tag 2.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import org.json.JSONArray;

import java.util.List;

/**
 * 以游客身份订阅服务器：属性表 tag 1 操作，2 服务器 ID 列表（JSON）（25/9）
 */
public class SubscribeServerAsVisitorRequest extends ProtocolRequest {

    private final QChatSubscribeOperateType operateType;

    private final List<Long> serverIds;

    public SubscribeServerAsVisitorRequest(QChatSubscribeOperateType operateType, List<Long> serverIds) {
        this.operateType = operateType;
        this.serverIds = serverIds;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, operateType.getValue());
        // The list is serialised with org.json, so IDs 10 and 20 go out as the text [10,20], as
        // numbers rather than quoted strings.
        property.put(2, new JSONArray(serverIds).toString());
        packetWriter.put(property);
        Logger.logLine("************ SubscribeServerAsVisitorRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "operateType", operateType);
        Logger.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        Logger.logLine("************ SubscribeServerAsVisitorRequest end ****************");
        return packetWriter;
    }

    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }

    /**
     * 频道列表的 JSON 数组文本，每项为 "serverId|channelId"
     */
    static String toChannelJson(List<QChatChannelIdInfo> channelIdInfos) {
        // Each entry is a string that joins serverId and channelId with a vertical bar, so server
        // 3 and channel 5 become "3|5". A null list yields [] rather than an exception.
        JSONArray array = new JSONArray();
        if (channelIdInfos != null) {
            for (QChatChannelIdInfo info : channelIdInfos) {
                array.put(info.getServerId() + "|" + info.getChannelId());
            }
        }
        return array.toString();
    }
}
