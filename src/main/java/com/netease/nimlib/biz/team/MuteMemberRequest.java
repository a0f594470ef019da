/*
 * Mutes or unmutes one account in a team. The constructor fixes the team id, the account and the
 * flag. toPacket writes the team id with putString, the account with putText and the flag as an
 * int. Getters let a caller read back which member and which state the request named. The command
 * is 25 on the team service.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class MuteMemberRequest extends ProtocolRequest {
    private String teamId;
    private String account;
    private boolean mute;

    public MuteMemberRequest(String teamId, String account, boolean mute) {
        this.teamId = teamId;
        this.account = account;
        this.mute = mute;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putString(teamId);
        writer.putText(account);
        // The boolean goes out as an int: true becomes 1 and false becomes 0.
        writer.putInt(mute ? 1 : 0);
        Logger.logProtocol("************MuteMemberRequest begin ****************");
        // Logged under the label teamId, while the other team requests log the same value as tid.
        Logger.logRequest(getServiceId(), getCommandId(), "teamId = " + teamId);
        Logger.logRequest(getServiceId(), getCommandId(), "account = " + account);
        Logger.logRequest(getServiceId(), getCommandId(), "mute = " + mute);
        Logger.logProtocol("************ MuteMemberRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    public String getTeamId() {
        return teamId;
    }

    public String getAccount() {
        return account;
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    public byte getCommandId() {
        return 25;
    }
}
