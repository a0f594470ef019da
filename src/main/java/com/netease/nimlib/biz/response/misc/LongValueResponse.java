/*
 * Reads a reply whose body is a single long value, exposed through getValue.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.Arrays;

@ResponseInfo(serviceId = 6, commandId = "23")
public class LongValueResponse extends BaseResponse
{
    /**
     * Holds zero until parseBody has run, since a long field defaults to zero.
     */
    private long value;
    private byte[] body;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        // response raw
        this.body = Arrays.copyOfRange(body.getBuffer().array(), body.getBuffer().position(), body.getBuffer().limit());
        // value
        value = body.readLong();
        return null;
    }

    public long getValue()
    {
        return value;
    }
}
