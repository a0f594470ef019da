/*
 * Builds a team request that adds or removes managers. toPacket writes the team id followed by the
 * account list, then logs both between banner lines. The promote flag only picks the command id,
 * so both directions share the same packet layout and team service id.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

/**
 * 添加/删除群管理员请求
 */
public class ChangeManagerRequest extends ProtocolRequest {
    private String teamId;
    private List<String> accounts;
    /**
     * Protected, so a subclass can read or change it; it is read on every getCommandId call, not
     * fixed at construction.
     */
    protected boolean promote;

    public ChangeManagerRequest(String teamId, List<String> accounts, boolean promote) {
        this.teamId = teamId;
        this.accounts = accounts;
        this.promote = promote;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putString(teamId);
        PacketUtils.putList(writer, accounts);
        Logger.logProtocol("************ChangeManagerRequest begin ****************");
        // getServiceId and getCommandId are called again for each log line, so the logged ids
        // reflect promote at the time of packing.
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.logRequest(getServiceId(), getCommandId(), "accounts = " + accounts);
        Logger.logProtocol("************ ChangeManagerRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        // For example, promote = true gives 16 and promote = false gives 17.
        if (promote) {
            return 16;
        }
        return 17;
    }
}
