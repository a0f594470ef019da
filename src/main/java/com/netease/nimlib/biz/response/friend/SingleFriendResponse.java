/*
 * Decodes a reply whose body is a single property record describing one friend, and keeps it for
 * getFriend.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

@ResponseInfo(serviceId = {12, 35}, commandId = "103")
public class SingleFriendResponse extends BaseResponse
{
    // Null until parseBody has run; after that it holds the decoded record.
    private Property friend;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        friend = PacketUtils.readValue(body);
        return null;
    }

    public Property getFriend()
    {
        return friend;
    }
}
