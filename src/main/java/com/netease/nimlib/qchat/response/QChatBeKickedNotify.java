/*
 * Decodes the push on service 24, command 5 into four fields. One property is read from the body
 * and logged in full when a header exists. It is then split by tag into server id, reason,
 * operator and type, which callers read through the getters after parseBody has run.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

@ResponseInfo(
        serviceId = 24,
        commandId = "5"
)
public class QChatBeKickedNotify extends BaseResponse {
    private int serverId;
    private int kickReason;
    private String operator;
    private int kickType;

    public QChatBeKickedNotify() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The raw property is kept local, so only the four tagged values below survive parsing.
        Property packet = PacketUtils.readProperty(reader);
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatBeKickedNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            // The property is logged before the fields are taken out of it, so its full contents
            // appear in the log even if one of the extraction steps throws.
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", packet);
            Logger.printLine("************ QChatBeKickedNotify end ****************");
        }

        this.serverId = packet.getInteger(1);
        this.kickReason = packet.getInteger(2);
        this.operator = packet.getString(3);
        this.kickType = packet.getInteger(4);
        return null;
    }

    public int getKickReason() {
        return this.kickReason;
    }

    public int getServerId() {
        return this.serverId;
    }

    public String getOperator() {
        return this.operator;
    }

    public int getKickType() {
        return this.kickType;
    }
}
