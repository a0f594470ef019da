/*
 * Accepts replies for friend commands 1, 2 and 3 under services 12 and 35 whose body carries
 * nothing; parseBody reads no bytes and stores nothing.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(serviceId = {12, 35}, commandId = {"1", "2", "3"})
public class EmptyFriendResponse extends BaseResponse
{
    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        return null;
    }
}
