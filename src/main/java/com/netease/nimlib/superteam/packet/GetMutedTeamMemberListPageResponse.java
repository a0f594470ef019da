/*
 * Parses the server reply that holds a page of muted super-team members. The body is an int count
 * followed by that many property records, each read with PacketUtils.readProperty and kept in
 * order in a fresh list. When a header is present, the status code and the whole list are logged
 * between begin and end markers. parseBody returns null, and getMutedMemberList hands out the list
 * from the last parse.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(serviceId = {21, 32}, commandId = "34")
public class GetMutedTeamMemberListPageResponse extends BaseResponse {
    List<Property> mutedMemberList;

    @Override
    public PacketReader parseBody(PacketReader bodyBuffer) throws Exception {
        // The count has to be read before the records. A count of zero or below skips the loop and
        // leaves an empty list, not null.
        int size = bodyBuffer.readInt();
        this.mutedMemberList = new ArrayList<>();

        for(int i = 0; i < size; ++i) {
            Property member = PacketUtils.readProperty(bodyBuffer);
            this.mutedMemberList.add(member);
        }

        Packet header = this.getHeader();
        if(header != null) {
            Logger.logInfo("************ GetMutedTeamMemberListPageResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "infoList", this.mutedMemberList);
            Logger.logInfo("************ GetMutedTeamMemberListPageResponse end ****************");
        }

        return null;
    }

    // Returns null until parseBody has run.
    public List<Property> getMutedMemberList() {
        return this.mutedMemberList;
    }
}
