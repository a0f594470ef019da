/*
 * Fills four body parts through setters and writes them in toPacket in a fixed order, then logs
 * each part between marker lines. The service number comes from ProtocolCodec.getTeamServiceId,
 * applied to the protocol type.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

/**
 * 创建群。包体顺序：群信息、被邀请的帐号、附言；设置了反垃圾配置时再写反垃圾信息。
 */
public class CreateTeamRequest extends ProtocolRequest {

    private Property teamProperty;
    private List<String> inviteeAccountIds;
    private String postscript;
    private Property antispam;

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // A null team map is replaced by an empty one, so the first slot is always present and the
        // invitee list stays second.
        writer.putProperty(teamProperty != null ? teamProperty : new Property());
        // The list is passed as is; PacketUtils.putStringList handles its encoding, including any
        // null.
        PacketUtils.putStringList(writer, inviteeAccountIds);
        writer.putString(postscript);
        // Anti-spam is the only optional part and comes last, so leaving it out does not shift the
        // earlier fields.
        if (antispam != null) {
            writer.putProperty(antispam);
        }
        // Logging runs after the body is written and shows teamProperty as set. That may be null
        // even though an empty map was sent.
        Logger.logProtocol("************ CreateTeamRequest begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "team", teamProperty);
        Logger.logRequest(getServiceId(), getCommandId(), "invitees = " + inviteeAccountIds);
        Logger.logRequest(getServiceId(), getCommandId(), "postscript = " + postscript);
        Logger.logRequestField(getServiceId(), getCommandId(), "antispam", antispam);
        Logger.logProtocol("************ CreateTeamRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    public void setTeamProperty(Property teamProperty) {
        this.teamProperty = teamProperty;
    }

    public void setInviteeAccountIds(List<String> inviteeAccountIds) {
        this.inviteeAccountIds = inviteeAccountIds;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public void setAntispam(Property antispam) {
        this.antispam = antispam;
    }
}
