/*
 * Reads one property record from the body and keeps only its string under key 0.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

@ResponseInfo(serviceId = 6, commandId = "24")
public class SingleStringResponse extends BaseResponse
{
    private String value;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        // Every other key in the record is dropped; only key 0 survives parsing.
        value = PacketUtils.readValue(body).getString(0);
        return null;
    }

    public String getValue()
    {
        return value;
    }
}
