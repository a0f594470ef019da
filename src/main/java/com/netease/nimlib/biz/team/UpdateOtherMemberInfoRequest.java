/*
 * Sends a team member's property set as command 20, optionally followed by an antispam property.
 * The request name in the log banners comes from getRequestName, which a subclass can override to
 * relabel its log lines.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class UpdateOtherMemberInfoRequest extends ProtocolRequest {

    protected final Property memberInfo;
    /**
     * Stays null unless setAntispamTag is called before toPacket; when it is null, the packet
     * holds only memberInfo.
     */
    protected Property antispamTag;

    public UpdateOtherMemberInfoRequest(Property memberInfo) {
        this.memberInfo = memberInfo;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        packet.putProperty(memberInfo);
        if (antispamTag != null) {
            packet.putProperty(antispamTag);
        }
        Logger.logLine("************ " + getRequestName() + " begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "memberInfo", memberInfo);
        // antispamTag is logged even when it is null and was not packed.
        Logger.logRequestField(getServiceId(), getCommandId(), "antispamTag", antispamTag);
        Logger.logLine("************ " + getRequestName() + " end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.teamServiceId(getServiceKey());
    }

    public void setAntispamTag(Property antispamTag) {
        this.antispamTag = antispamTag;
    }

    /**
     * Protected hook; overriding it changes only the log text, not the packet or the command id.
     */
    protected String getRequestName(){
        return "UpdateOtherMemberInfoRequest";
    }

    @Override
    public byte getCommandId() {
        return 20;
    }
}
