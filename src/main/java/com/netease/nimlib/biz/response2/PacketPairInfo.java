/*
 * Reads two consecutive Property values, kept undecoded as first and second, for commands "5" and
 * "103" under services 23 and 33.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

@ResponseInfo(services = {23, 33}, commands = {"5", "103"})
public class PacketPairInfo extends BaseResponse {
    private Property first;

    private Property second;

    public PacketPairInfo() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Order matters: the first property in the body goes to first and the next one to second.
        first = PacketUtils.readProperty(reader);
        second = PacketUtils.readProperty(reader);
        return null;
    }

    // Both getters return null until parseBody has run.
    public Property getFirst() {
        return first;
    }

    public Property getSecond() {
        return second;
    }
}
