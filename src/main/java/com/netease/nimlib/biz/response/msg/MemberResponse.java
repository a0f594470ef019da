/*
 * Reads the team id, an int member count, that many member properties and a trailing long time
 * tag, then logs each value when a header is present. The getters return null, null and 0 until
 * parseBody runs.
 */
package com.netease.nimlib.biz.response.msg;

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
 * 群成员同步的回包。包体顺序：群 ID、成员个数、各成员信息、成员列表时间戳。
 */
@ResponseInfo(service = {8, 31}, command = "11")
public class MemberResponse extends BaseResponse {

    private String teamId;

    private List<Property> members;

    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        teamId = in.readString();
        int size = in.readInt();
        // Math.max keeps a negative count from making the ArrayList constructor throw; the list is
        // then empty and the loop reads no members.
        members = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            members.add(PacketUtils.readProperty(in));
        }
        // The time tag is read only after every member. For a count of 2, it is the long that
        // follows the second property.
        timeTag = in.readLong();
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ MemberResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "tid = " + teamId);
            Logger.logPacketList(header.getServiceId(), header.getCommandId(), "members", members);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timeTag = " + timeTag);
            Logger.logProtocol("************ MemberResponse end ****************");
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
}
