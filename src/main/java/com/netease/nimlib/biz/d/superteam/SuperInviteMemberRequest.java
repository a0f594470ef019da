/*
 * Writes an invite request: team id, account list and postscript, in that order. Each value is
 * logged after it is written. There is no constructor, so setTeamId, setAccounts and setPostscript
 * must be called before packRequest. The service id comes from the request type, and the command
 * is 0x05.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

public class SuperInviteMemberRequest extends ProtocolRequest {

    private String teamId;
    private List<String> accounts;
    private String postscript;

    @Override
    public PacketWriter packRequest() {
        PacketWriter sendPacketWriter = new PacketWriter();
        sendPacketWriter.putString(teamId);
        // PacketUtils writes the accounts as one string list after the team id.
        PacketUtils.putStringList(sendPacketWriter, accounts);
        // The postscript goes through put rather than putString, unlike the team id.
        sendPacketWriter.put(postscript);
        Logger.info("************ SuperInviteMemberRequest begin ****************");
        Logger.log(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.log(getServiceId(), getCommandId(), "accounts = " + accounts);
        Logger.log(getServiceId(), getCommandId(), "postscript = " + postscript);
        Logger.info("************ SuperInviteMemberRequest end ****************");
        return sendPacketWriter;
    }

    @Override
    public byte getServiceId() {
        // Derived from getRequestType(), so the service depends on how the request was typed, not
        // on a constant.
        return ProtocolCodec.toServiceId(getRequestType());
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

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    @Override
    public byte getCommandId() {
        return 0x05;
    }
}
