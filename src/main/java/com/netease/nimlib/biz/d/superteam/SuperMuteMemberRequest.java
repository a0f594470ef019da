/*
 * Writes a mute or unmute request for several members: team id, account list, then a 1 or 0 flag.
 * The service id comes from the request type, and the command is 0x1D. Getters expose the stored
 * values.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.ArrayList;

public class SuperMuteMemberRequest extends ProtocolRequest {
    private String teamId;
    private ArrayList<String> accountList;
    private boolean mute;


    public SuperMuteMemberRequest(String teamId, ArrayList<String> accountList, boolean mute) {
        this.teamId = teamId;
        // A null list is replaced by an empty one, so putStringList and getAccountList never see
        // null. A non-null list is kept as the same object.
        this.accountList = accountList == null ? new ArrayList<String>(0) : accountList;
        this.mute = mute;

    }

    @Override
    public PacketWriter packRequest() {

        PacketWriter sendPacketWriter = new PacketWriter();

        sendPacketWriter.putString(teamId);
        PacketUtils.putStringList(sendPacketWriter, accountList);
        // The flag is written as an int, 1 for mute and 0 for unmute.
        sendPacketWriter.put(mute ? 1 : 0);

        Logger.info("************ SuperMuteMemberRequest begin ****************");
        Logger.log(getServiceId(), getCommandId(), "teamId = " + teamId);
        Logger.log(getServiceId(), getCommandId(), "accountList = " + accountList);
        Logger.log(getServiceId(), getCommandId(), "mute = " + mute);
        Logger.info("************ SuperMuteMemberRequest end ****************");
        return sendPacketWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }


    public String getTeamId() {
        return teamId;
    }

    public ArrayList<String> getAccountList() {
        return accountList;
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    public byte getCommandId() {
        return 0x1D;
    }
}
