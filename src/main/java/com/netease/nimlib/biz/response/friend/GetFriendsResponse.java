/*
 * Decodes a friend list reply made of a count, that many property records and then a long time
 * tag, read strictly in that wire order. When a header is attached, the parsed list and the tag
 * are also written to the log. Callers read the results through getFriends and getTimeTag after
 * parseBody has run.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(serviceId = {12, 35}, commandId = "4")
public class GetFriendsResponse extends BaseResponse
{
    private List<Property> friends;

    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        // The count comes first. Zero yields an empty list but the time tag is still read, and a
        // negative count makes the ArrayList constructor throw.
        int len = body.readInt();
        friends = new ArrayList<>(len);
        for (int i = 0; i < len; i++)
        {
            friends.add(PacketUtils.readValue(body));
        }

        timeTag = body.readLong();

        PacketHeader header = getHeader();
        if (header != null)
        {
            Logger.info("************ GetFriendsResponse begin ****************");
            Logger.log(header.getServiceId(), header.getCommandId(), header.getRequestId(), "properties", friends);
            Logger.log(header.getServiceId(), header.getCommandId(), header.getRequestId(), "timetag = " + timeTag);
            Logger.info("************ GetFriendsResponse end ****************");
        }

        return null;
    }

    public List<Property> getFriends()
    {
        return friends;
    }

    public long getTimeTag()
    {
        return timeTag;
    }
}
