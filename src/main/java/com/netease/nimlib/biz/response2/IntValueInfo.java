/*
 * Reads one int from the response body for command "9" under services 23 and 33 and exposes it
 * through getValue.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(services = {23, 33}, commands = "9")
public class IntValueInfo extends BaseResponse {

    // Starts at 0, which getValue returns before parsing.
    private int value = 0;

    public IntValueInfo() {

    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        value = reader.readInt();
        return null;
    }

    public int getValue() {
        return value;
    }
}
