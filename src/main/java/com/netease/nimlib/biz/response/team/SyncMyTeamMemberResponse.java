/*
 * Parses the login sync of the current account's member records: a count, that many properties,
 * then a long time tag. The list is filled first and the time tag is read last, so the count
 * decides where the tag sits in the body. Both values are logged and exposed through getters.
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
 * 登录同步的自己在各群中的成员信息：个数、各成员信息，随后为时间戳
 */
@ResponseInfo(service = {8, 31}, command = "111")
public class SyncMyTeamMemberResponse extends BaseResponse {

    private List<Property> members;

    // Holds 0 until parseBody runs.
    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        int size = in.readInt();
        // Negative counts are clamped to capacity 0 and produce an empty list.
        members = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            members.add(PacketUtils.readProperty(in));
        }
        // Read only after all members. If the count disagreed with the entries actually sent, this
        // long would come from the wrong bytes.
        timeTag = in.readLong();
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ SyncMyTeamMemberResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketList(header.getServiceId(), header.getCommandId(), "members", members);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timeTag = " + timeTag);
            Logger.logProtocol("************ SyncMyTeamMemberResponse end ****************");
        }
        return null;
    }

    public List<Property> getMembers() {
        return members;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
