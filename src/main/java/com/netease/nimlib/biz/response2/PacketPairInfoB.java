/*
 * Parses a pair of properties in body order for commands "6" and "104" under services 23 and 33,
 * exposing them without further decoding.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

@ResponseInfo(services = {23, 33}, commands = {"6", "104"})
public class PacketPairInfoB extends BaseResponse {

    private Property first;

    private Property second;

    public PacketPairInfoB() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Each readProperty call takes the next property from the reader, so first is always the
        // earlier one in the body.
        first = PacketUtils.readProperty(reader);
        second = PacketUtils.readProperty(reader);
        return null;
    }

    // Null before parsing.
    public Property getFirst() {
        return first;
    }

    public Property getSecond() {
        return second;
    }
}
