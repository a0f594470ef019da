/*
 * Reads a count followed by that many Property values for command "7" under services 23 and 33,
 * keeping them raw in arrival order.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(services = {23, 33}, commands = "7")
public class PacketListInfoB extends BaseResponse {
    private List<Property> packets;

    public PacketListInfoB() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The count prefix fixes how many properties are read; with 0, none are read and the list
        // stays empty.
        int count = reader.readSize();
        packets = new ArrayList<Property>(count);
        for (int i = 0; i < count; i++) {
            packets.add(PacketUtils.readProperty(reader));
        }

        return null;
    }

    // Returns the parsed list itself, or null before parseBody.
    public List<Property> getPackets() {
        return packets;
    }
}
