/*
 * Keeps the reply body as raw bytes without decoding any field, for service 6 command 30.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.Arrays;

@ResponseInfo(
    serviceId = 6,
    commandId = "30"
)
public class RawBodyResponse extends BaseResponse
{
    private byte[] body;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception
    {
        // Copies from the buffer's current position to its limit, so any bytes already consumed
        // are left out.
        body = Arrays.copyOfRange(packetReader.getBuffer().array(), packetReader.getBuffer().position(), packetReader.getBuffer().limit());
        return null;
    }

    public byte[] getBody()
    {
        return body;
    }
}
