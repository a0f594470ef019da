/*
 * Packs the request that adds or removes accounts in a channel's black or white list. The
 * parameter object is kept until packRequest, which writes one property table into a new
 * PacketWriter, logs it under service 24 and command 57, and returns the writer. QChatBaseResponse
 * is registered for 24/57, so the reply is read as a bare result code.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteMembersParam;

import org.json.JSONArray;

/**
 * 修改频道黑白名单成员：属性表 tag 1 服务器 ID，2 频道 ID，3 名单类型，4 操作，5 账号列表（JSON）（24/57）
 */
public class UpdateChannelBlackWhiteMembersRequest extends ProtocolRequest {

    /**
     * The object is kept by reference and read only in packRequest, so any change made to it
     * before packing is what gets sent.
     */
    private final QChatUpdateChannelBlackWhiteMembersParam param;

    public UpdateChannelBlackWhiteMembersRequest(QChatUpdateChannelBlackWhiteMembersParam param) {
        this.param = param;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 57;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        // getType() and getOperateType() must not be null, or the getValue() call throws
        // NullPointerException.
        property.put(3, param.getType().getValue());
        property.put(4, param.getOperateType().getValue());
        // The accounts go out as JSON array text, so a list of accounts a and b becomes ["a","b"]
        // under tag 5.
        property.put(5, new JSONArray(param.getToAccids()).toString());
        packetWriter.put(property);
        Logger.logLine("************ UpdateChannelBlackWhiteMembersRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "param", param);
        Logger.logLine("************ UpdateChannelBlackWhiteMembersRequest end ****************");
        return packetWriter;
    }
}
