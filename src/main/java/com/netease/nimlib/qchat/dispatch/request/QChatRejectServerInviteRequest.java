/*
 * Builds the request that declines an invitation to join a server, under service 24 command 38.
 * The packet holds two units in this order: a property table with tag 1 the server ID, tag 2 the
 * inviting account and tag 3 an optional postscript, and then the caller's options table.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 拒绝加入服务器的邀请：属性表 tag 1 服务器 ID，2 邀请人账号，3 附言，另附选项属性表（24/38）
 */
public class QChatRejectServerInviteRequest extends ProtocolRequest {

    private final long serverId;

    private final String accid;

    private final String postscript;

    /**
     * Extra options table supplied by the caller; it is written as a separate unit after the main
     * table and is not merged into it.
     */
    private final Property options;

    public QChatRejectServerInviteRequest(long serverId, String accid, String postscript, Property options) {
        this.serverId = serverId;
        this.accid = accid;
        this.postscript = postscript;
        this.options = options;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 38;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, serverId);
        property.put(2, accid);
        // Only the postscript is optional: when it is null, tag 3 is omitted, while the server ID
        // and the account are always put.
        if (postscript != null) {
            property.put(3, postscript);
        }
        packetWriter.put(property);
        packetWriter.put(options);
        Logger.logLine("************ QChatRejectServerInviteRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverId", serverId);
        Logger.logRequest(getServiceId(), getCommandId(), "accid", accid);
        Logger.logRequest(getServiceId(), getCommandId(), "postscript", postscript);
        Logger.logRequest(getServiceId(), getCommandId(), "options", options);
        Logger.logLine("************ QChatRejectServerInviteRequest end ****************");
        return packetWriter;
    }
}
