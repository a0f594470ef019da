/*
 * Packs a paged query for the users who reacted to a message into one property table. The four
 * fixed fields come first, and the limit and page token are added only when present. The parameter
 * object is logged as a whole.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.param.QChatGetCommentatorsParam;

/**
 * 分页查询消息的表态人：属性表 tag 1 服务器 ID，2 频道 ID，3 服务端消息 ID，4 表态类型，5 条数，6 分页标记（24/99）
 */
public class QChatGetCommentatorsRequest extends ProtocolRequest {

    private final QChatGetCommentatorsParam param;

    public QChatGetCommentatorsRequest(QChatGetCommentatorsParam param) {
        this.param = param;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 99;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        property.put(3, param.getMessageServerId());
        // The type goes in as getType returns it, with no conversion to a number, unlike the list
        // type in the black and white list requests.
        property.put(4, param.getType());
        // A null limit leaves out tag 5 rather than sending a default.
        if (param.getLimit() != null) {
            property.put(5, param.getLimit());
        }
        // There is no page token on the first page, so tag 6 is sent only on follow-up requests
        // that carry one.
        if (param.getPageToken() != null) {
            property.put(6, param.getPageToken());
        }
        packetWriter.put(property);
        Logger.logLine("************ QChatGetCommentatorsRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "param", param);
        Logger.logLine("************ QChatGetCommentatorsRequest end ****************");
        return packetWriter;
    }
}
