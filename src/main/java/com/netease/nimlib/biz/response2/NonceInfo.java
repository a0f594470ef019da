/*
 * Reads one long from the body for command "13" under services 23 and 33 and returns it from
 * getValue.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(services = {23, 33}, commands = "13")
public class NonceInfo extends BaseResponse {

    private long value;

    public NonceInfo() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        value = reader.readLong();
        return null;
    }

    // Returns 0 if parseBody has not been called.
    public long getValue() {
        return value;
    }
}
