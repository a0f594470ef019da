/*
 * Decodes a notification whose body is one long, which parseBody reads and getValue returns.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(services = {3, 34}, command = "10")
public class LongValueNotify extends BaseResponse {
    // Holds zero until parseBody runs, as every unset long field does in Java.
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
