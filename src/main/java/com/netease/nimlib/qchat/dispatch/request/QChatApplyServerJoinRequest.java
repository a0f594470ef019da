/*
 * Requests to join a server with a main table holding the server ID and an optional postscript,
 * followed by a caller-built options table. Both tables are written in that fixed order and then
 * logged.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 申请加入服务器：属性表 tag 1 服务器 ID，3 附言，另附选项属性表（tag 1 有效期）（24/39）
 */
public class QChatApplyServerJoinRequest extends ProtocolRequest {

    private final long serverId;

    /**
     * May be null. A null postscript is simply left out of the packet rather than sent as an empty
     * string.
     */
    private final String postscript;

    private final Property options;

    public QChatApplyServerJoinRequest(long serverId, String postscript, Property options) {
        this.serverId = serverId;
        this.postscript = postscript;
        this.options = options;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 39;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, serverId);
        // When the postscript is null the table holds tag 1 alone. Tag 2 is never written by this
        // request, so the tags jump from 1 to 3.
        if (postscript != null) {
            property.put(3, postscript);
        }
        packetWriter.put(property);
        // The options always follow the main table, carrying for example a validity period under
        // their own tag 1.
        packetWriter.put(options);
        Logger.logLine("************ QChatApplyServerJoinRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverId", serverId);
        Logger.logRequest(getServiceId(), getCommandId(), "postscript", postscript);
        Logger.logRequest(getServiceId(), getCommandId(), "options", options);
        Logger.logLine("************ QChatApplyServerJoinRequest end ****************");
        return packetWriter;
    }
}
