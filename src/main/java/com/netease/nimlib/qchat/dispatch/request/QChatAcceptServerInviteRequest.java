/*
 * Accepts a server invitation by writing a table with the server ID and the inviter's account,
 * followed by a caller-supplied options table. Both are logged field by field once they are
 * packed.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 接受加入服务器的邀请：属性表 tag 1 服务器 ID，2 邀请人账号，另附选项属性表（tag 1 邀请记录 ID）（24/37）
 */
public class QChatAcceptServerInviteRequest extends ProtocolRequest {

    private final long serverId;

    private final String accid;

    /**
     * A separate trailing table, so its tag 1 (the invite record ID) does not collide with tag 1
     * (the server ID) in the first table.
     */
    private final Property options;

    public QChatAcceptServerInviteRequest(long serverId, String accid, Property options) {
        this.serverId = serverId;
        this.accid = accid;
        this.options = options;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 37;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, serverId);
        property.put(2, accid);
        // Order matters: the main table is written first and the options second, and nothing else
        // marks which table is which.
        packetWriter.put(property);
        packetWriter.put(options);
        Logger.logLine("************ QChatAcceptServerInviteRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverId", serverId);
        Logger.logRequest(getServiceId(), getCommandId(), "accid", accid);
        Logger.logRequest(getServiceId(), getCommandId(), "options", options);
        Logger.logLine("************ QChatAcceptServerInviteRequest end ****************");
        return packetWriter;
    }
}
