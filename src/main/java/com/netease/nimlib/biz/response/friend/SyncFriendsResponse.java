/*
 * Decodes a friend sync reply for commands 5 and 6: a count, that many property records, and a
 * trailing long time tag. It reads the same layout as the full friend list reply but logs nothing.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(serviceId = {12, 35}, commandId = {"5", "6"})
public class SyncFriendsResponse extends BaseResponse
{
    private List<Property> friends;

    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        int len = body.readInt();
        friends = new ArrayList<>(len);
        for (int i = 0; i < len; i++)
        {
            friends.add(PacketUtils.readValue(body));
        }

        // The time tag follows the last record, so it can only be read after the loop has consumed
        // every item.
        timeTag = body.readLong();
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
