/*
 * Decodes a reply whose whole body is a single long, which parseBody stores and getValue returns.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(services = {3, 34}, command = "15")
public class LongValueResponse extends BaseResponse {

    // Reads as zero before parsing, so a zero here can also mean that nothing was parsed.
    private long value;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        value = r.readLong();
        return null;
    }

    public long getValue() {
        return value;
    }
}
