/*
 * Removes accounts from a team. setTeamId and setAccounts must run before toPacket, which writes
 * the team id, then the account list via PacketUtils.putList, and logs both. getTeamId returns the
 * stored id. The service id comes from ProtocolCodec for the team service, and the command id is
 * 6.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

public class KickMemberRequest extends ProtocolRequest {
    private String teamId;
    private List<String> accounts;

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putString(teamId);
        PacketUtils.putList(writer, accounts);
        Logger.logProtocol("************KickMemberRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        // accounts is concatenated into the message, so the log shows the List's toString form.
        Logger.logRequest(getServiceId(), getCommandId(), "accounts = " + accounts);
        Logger.logProtocol("************ KickMemberRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
