/*
 * Turns a membership query for a channel black or white list into one property table, then logs
 * the parameter object whole. The account list is not packed as a list: it travels in a single
 * string field as JSON array text.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteMembersParam;

import org.json.JSONArray;

/**
 * 查询一组成员是否在频道黑白名单中：属性表 tag 1 服务器 ID，2 频道 ID，3 名单类型，4 账号列表（JSON）（24/59）
 */
public class GetExistingChannelBlackWhiteMembersRequest extends ProtocolRequest {

    private final QChatGetExistingChannelBlackWhiteMembersParam param;

    public GetExistingChannelBlackWhiteMembersRequest(QChatGetExistingChannelBlackWhiteMembersParam param) {
        this.param = param;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 59;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        // The list type goes out as the number from getValue, not as the enum itself. A null type
        // throws a NullPointerException here, before anything is logged.
        property.put(3, param.getType().getValue());
        // Built with new JSONArray over the accounts and then toString, so accounts a and b become
        // the string ["a","b"] under tag 4.
        property.put(4, new JSONArray(param.getAccids()).toString());
        packetWriter.put(property);
        Logger.logLine("************ GetExistingChannelBlackWhiteMembersRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "param", param);
        Logger.logLine("************ GetExistingChannelBlackWhiteMembersRequest end ****************");
        return packetWriter;
    }
}
