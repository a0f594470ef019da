/*
 * Reads a super-team info sync body in a fixed order: a count-prefixed list of team properties, a
 * full-sync flag, then a time tag. SuperTeamInfoSyncHandler reads all three values through the
 * getters.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = {21, 32}, command = "109")
public class SuperTeamInfoSyncResponse extends BaseResponse {
    private List<Property> teamInfos;
    private long timeTag;
    private boolean full;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // The count sizes the list; a count of 0 gives an empty list and the loop reads no
        // property.
        int len = in.readInt();
        teamInfos = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            teamInfos.add(PacketUtils.readProperty(in));
        }
        // These two values follow the last property, so reading them before the list would misread
        // the stream.
        full = in.readBoolean();
        timeTag = in.readLong();

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************SyncSuperTInfoResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketList(header.getServiceId(), header.getCommandId(), "tinfos", teamInfos);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "full = " + full);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timetag = " + timeTag);
            Logger.logProtocol("************ SyncSuperTInfoResponse end ****************");
        }
        return null;
    }

    public List<Property> getTeamInfos() {
        return teamInfos;
    }

    public long getTimeTag() {
        return timeTag;
    }

    // True makes the handler clear caches and rebuild every team from teamInfos, while false
    // selects per-team incremental handling.
    public boolean isFull() {
        return full;
    }
}
