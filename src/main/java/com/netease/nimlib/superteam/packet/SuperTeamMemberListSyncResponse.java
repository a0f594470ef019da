/*
 * Reads one team's member-list sync body in a fixed order: the team id string, count-prefixed
 * member properties, the refresh flag and the time tag. The handler uses refresh to choose between
 * replacing the whole member list and applying per-member changes, and saves the time tag under
 * this team id.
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

@ResponseInfo(service = {21, 32}, command = "113#-1")
public class SuperTeamMemberListSyncResponse extends BaseResponse {
    private String teamId;
    private List<Property> members;
    private long timeTag;
    // Stays false until parseBody reads the flag, so an unparsed response reads as incremental.
    private boolean refresh = false;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {

        teamId = in.readString();
        // A zero count leaves members empty; in refresh mode, that makes the handler mark every
        // stored member of the team as removed.
        int len = in.readInt();
        members = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            members.add(PacketUtils.readProperty(in));
        }
        refresh = in.readBoolean();
        // The time tag is the last field of the body.
        timeTag = in.readLong();

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************SyncSuperTeamMemberList begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "tid = " + teamId);
            Logger.logPacketList(header.getServiceId(), header.getCommandId(), "members", members);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "refresh = " + refresh);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timeTag = " + timeTag);
            Logger.logProtocol("************ SyncSuperTeamMemberList end ****************");
        }
        return null;
    }

    public String getTeamId() {
        return teamId;
    }

    public List<Property> getMembers() {
        return members;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public boolean isRefresh() {
        return refresh;
    }

}
