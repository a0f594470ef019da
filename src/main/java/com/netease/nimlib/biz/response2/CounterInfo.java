/*
 * Reads one long from the response body for command "3" under services 23 and 33 and keeps it as
 * the counter.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(services = {23, 33}, commands = "3")
public class CounterInfo extends BaseResponse {

    private long counter;

    public CounterInfo() {

    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        counter = reader.readLong();
        return null;
    }

    // Returns 0 if parseBody has not run yet.
    public long getCounter() {
        return counter;
    }



}
