/*
 * Reads a reply body made of one string, shared by services 6 and 29 for command 5, and exposes it
 * through getValue.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(serviceId = {6, 29}, commandId = "5")
public class FieldStringResponse extends BaseResponse
{
    String value;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        value = body.readString();
        return null;
    }

    public String getValue()
    {
        return value;
    }
}
