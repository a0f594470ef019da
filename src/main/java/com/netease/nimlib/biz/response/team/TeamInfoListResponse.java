/*
 * Parses a batch team-info reply as a count followed by that many team properties, stored in
 * arrival order. The list is logged and returned as-is by getTeamInfoList.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 按群 ID 批量查询群资料的回包。包体：个数，随后为各群信息。
 */
@ResponseInfo(service = {8, 31}, command = "34")
public class TeamInfoListResponse extends BaseResponse {

    private List<Property> teamInfoList;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        int size = in.readInt();
        // Clamping with Math.max keeps a negative count from failing the constructor. For example,
        // -3 yields an empty list and the loop does not run.
        teamInfoList = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            // Entries keep the order they had in the body.
            teamInfoList.add(PacketUtils.readProperty(in));
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ TeamInfoListResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketList(header.getServiceId(), header.getCommandId(), "teamInfoList", teamInfoList);
            Logger.logProtocol("************ TeamInfoListResponse end ****************");
        }
        return null;
    }

    // Returns null before parseBody runs.
    public List<Property> getTeamInfoList() {
        return teamInfoList;
    }
}
