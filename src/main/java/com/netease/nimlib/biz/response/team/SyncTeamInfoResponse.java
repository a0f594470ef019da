/*
 * Parses the login sync of team records: a count, that many team properties, then a long time tag.
 * The same order is kept, and reading the list first positions the reader at the tag. Both values
 * are logged and exposed through getters.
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
 * 登录同步的群资料：个数、各群信息，随后为群信息时间戳
 */
@ResponseInfo(service = {8, 31}, command = "109")
public class SyncTeamInfoResponse extends BaseResponse {

    private List<Property> teams;

    // Holds 0 until parseBody runs.
    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        int size = in.readInt();
        // A count of zero or below gives an empty list. For example, size 0 allocates capacity 0
        // and skips the loop.
        teams = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            teams.add(PacketUtils.readProperty(in));
        }
        // Must follow the loop, because the tag sits after the last team entry.
        timeTag = in.readLong();
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ SyncTeamInfoResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketList(header.getServiceId(), header.getCommandId(), "teams", teams);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timeTag = " + timeTag);
            Logger.logProtocol("************ SyncTeamInfoResponse end ****************");
        }
        return null;
    }

    public List<Property> getTeams() {
        return teams;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
