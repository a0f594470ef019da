/*
 * Handles service 6 command 15 replies that carry no body data; parseBody consumes nothing and
 * stores nothing.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(serviceId = 6, commandId = "15")
public class EmptyResponse extends BaseResponse
{
    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        return null;
    }
}
