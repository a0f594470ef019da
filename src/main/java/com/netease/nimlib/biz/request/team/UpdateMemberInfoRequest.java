/*
 * Writes two property maps and an optional anti-spam map in that order, then logs them between
 * marker lines named by getRequestName. Routing goes through ProtocolCodec.getTeamServiceId.
 * Subclasses reuse all of this and may override the name, service or command.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 修改自己的群成员信息（群昵称、扩展、提醒位等）。包体顺序：成员信息、附加信息；设置了反垃圾配置时再写反垃圾信息。
 */
public class UpdateMemberInfoRequest extends ProtocolRequest {

    protected final Property memberInfo;
    protected final Property extraInfo;
    /**
     * Not final and set only through setAntispam, so it must be set before toPacket to be
     * included.
     */
    protected Property antispam;

    public UpdateMemberInfoRequest(Property memberInfo, Property extraInfo) {
        this.memberInfo = memberInfo;
        this.extraInfo = extraInfo;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // Null maps become empty ones, so both slots are always written and anti-spam, when
        // present, stays third.
        writer.putProperty(memberInfo != null ? memberInfo : new Property());
        writer.putProperty(extraInfo != null ? extraInfo : new Property());
        if (antispam != null) {
            writer.putProperty(antispam);
        }
        // The marker lines use getRequestName, so a subclass's override shows up here.
        Logger.logLine("************ " + getRequestName() + " begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "memberInfo", memberInfo);
        Logger.logRequestField(getServiceId(), getCommandId(), "extraInfo", extraInfo);
        Logger.logRequestField(getServiceId(), getCommandId(), "antispam", antispam);
        Logger.logLine("************ " + getRequestName() + " end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 19;
    }

    public Property getMemberInfo() {
        return memberInfo;
    }

    public void setAntispam(Property antispam) {
        this.antispam = antispam;
    }

    /**
     * 子类覆写，使日志的首尾行写出实际的请求名
     */
    protected String getRequestName() {
        return "UpdateMemberInfoRequest";
    }
}
