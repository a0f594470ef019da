/*
 * Reads one long from the body for command "16" under services 23 and 33 and keeps it for
 * getValue.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(services = {23, 33}, commands = "16")
public class SequenceInfo extends BaseResponse {

    private long value;

    public SequenceInfo() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        value = reader.readLong();
        return null;
    }

    // Returns 0 until parseBody has run.
    public long getValue() {
        return value;
    }
}
