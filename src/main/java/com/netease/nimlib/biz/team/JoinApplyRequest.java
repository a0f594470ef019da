/*
 * Apply-to-join request. The constructor takes the team id and a postscript, and toPacket writes
 * them in that order, the id with putString and the postscript with putText, then logs both. The
 * command is 13 on the team service.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * apply to join team
 */
public class JoinApplyRequest extends ProtocolRequest {
    private String teamId;
    /**
     * Kept exactly as passed. A null postscript is not replaced, unlike customInfo in
     * InviteMemberRequest.
     */
    private String postscript;

    public JoinApplyRequest(String teamId, String postscript) {
        this.teamId = teamId;
        this.postscript = postscript;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putString(teamId);
        writer.putText(postscript);
        Logger.logProtocol("************JoinApplyRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.logRequest(getServiceId(), getCommandId(), "postscript = " + postscript);
        Logger.logProtocol("************ JoinApplyRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
