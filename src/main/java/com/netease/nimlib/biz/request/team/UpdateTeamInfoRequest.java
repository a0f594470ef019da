/*
 * Sends only the team property map plus optional anti-spam. teamId and teamName are held beside it
 * through setters and getters; teamId appears in the log but not in the body.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 修改群资料。包体为群信息（其中带群 ID），设置了反垃圾配置时再写反垃圾信息。
 */
public class UpdateTeamInfoRequest extends ProtocolRequest {

    /**
     * Logged and returned by getTeamId. The body carries an ID only if the caller put one inside
     * teamProperty.
     */
    private String teamId;
    /**
     * Stored and returned by getTeamName; toPacket never reads it.
     */
    private String teamName;
    private Property teamProperty;
    private Property antispam;

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // A null map is sent as an empty one, which keeps anti-spam in the second slot when
        // present.
        writer.putProperty(teamProperty != null ? teamProperty : new Property());
        if (antispam != null) {
            writer.putProperty(antispam);
        }
        Logger.logProtocol("************ UpdateTeamInfoRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.logRequestField(getServiceId(), getCommandId(), "team", teamProperty);
        Logger.logRequestField(getServiceId(), getCommandId(), "antispam", antispam);
        Logger.logProtocol("************ UpdateTeamInfoRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 7;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamProperty(Property teamProperty) {
        this.teamProperty = teamProperty;
    }

    public void setAntispam(Property antispam) {
        this.antispam = antispam;
    }
}
