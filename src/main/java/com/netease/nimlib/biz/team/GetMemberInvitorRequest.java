/*
 * Sends a team id and a list of accounts to the team service under command 33. toPacket writes the
 * id first and the list second through PacketUtils.putList, then logs both. getTeamId exposes the
 * stored id, so a caller holding the request can tell which team it named.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

public class GetMemberInvitorRequest extends ProtocolRequest {
    private String teamId;
    private List<String> accounts;

    public GetMemberInvitorRequest(String teamId, List<String> accounts) {
        this.teamId = teamId;
        this.accounts = accounts;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // Same id-then-list layout as ChangeManagerRequest and KickMemberRequest.
        writer.putString(teamId);
        PacketUtils.putList(writer, accounts);
        Logger.logProtocol("************GetMemberInvitorRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        // Unlike those classes, accounts is logged through logRequestField rather than string
        // concatenation.
        Logger.logRequestField(getServiceId(), getCommandId(), "accounts", accounts);
        Logger.logProtocol("************ GetMemberInvitorRequest end ******************");
        return writer;
    }

    public String getTeamId() {
        return teamId;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 33;
    }
}
