/*
 * Reads one long from the response body for command "15" under services 23 and 33 and exposes it
 * as the timestamp.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(services = {23, 33}, commands = "15")
public class TimestampInfo extends BaseResponse {

    private long timestamp;

    public TimestampInfo() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        timestamp = reader.readLong();
        return null;
    }

    // Returns 0 before parseBody has stored a value.
    public long getTimestamp() {
        return timestamp;
    }
}
