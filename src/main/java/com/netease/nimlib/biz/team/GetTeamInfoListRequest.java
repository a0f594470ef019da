/*
 * Requests info for several teams by numeric id. The constructor keeps the list, and toPacket
 * writes it as the whole payload via PacketUtils.putList, then logs it as tidList. The command is
 * 34 on the team service.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

public class GetTeamInfoListRequest extends ProtocolRequest {
    /**
     * Team ids are Long here, whereas the other team requests in this package carry a single team
     * id as a String.
     */
    private List<Long> teamIds;

    public GetTeamInfoListRequest(List<Long> teamIds) {
        this.teamIds = teamIds;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        PacketUtils.putList(writer, teamIds);
        Logger.logProtocol("************GetTeamInfoListRequest begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "tidList", teamIds);
        Logger.logProtocol("************ GetTeamInfoListRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 34;
    }
}
