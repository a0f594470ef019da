/*
 * Reads a reply body made of one string for service 6 command 14 and exposes it through getValue.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(serviceId = 6, commandId = "14")
public class StringValueResponse extends BaseResponse
{
    /**
     * Null until parseBody has run.
     */
    private String value;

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
