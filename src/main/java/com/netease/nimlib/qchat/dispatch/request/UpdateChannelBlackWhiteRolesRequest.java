/*
 * Packs the request that adds or removes one role in a channel's black or white list as a single
 * property table under service 24 and command 54. QChatBaseResponse is registered for 24/54, so
 * the reply is read only for its result code.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteRolesParam;

/**
 * 修改频道黑白名单身份组：属性表 tag 1 服务器 ID，2 频道 ID，3 名单类型，4 操作，5 身份组 ID（24/54）
 */
public class UpdateChannelBlackWhiteRolesRequest extends ProtocolRequest {

    /**
     * The object is held by reference and read when packRequest runs, not when it is constructed.
     */
    private final QChatUpdateChannelBlackWhiteRolesParam param;

    public UpdateChannelBlackWhiteRolesRequest(QChatUpdateChannelBlackWhiteRolesParam param) {
        this.param = param;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 54;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        // The list type and the operation are sent as their getValue() codes, so neither may be
        // null.
        property.put(3, param.getType().getValue());
        property.put(4, param.getOperateType().getValue());
        // The role ID goes in as a plain value, not JSON text, unlike the account list in the
        // members request.
        property.put(5, param.getRoleId());
        packetWriter.put(property);
        Logger.logLine("************ UpdateChannelBlackWhiteRolesRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "param", param);
        Logger.logLine("************ UpdateChannelBlackWhiteRolesRequest end ****************");
        return packetWriter;
    }
}
