/*
 * Collects a count-prefixed sequence of Property values for command "2" under services 23 and 33.
 * It keeps them undecoded, in the order they arrive, for callers to read.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(services = {23, 33}, commands = "2")
public class PacketListInfo extends BaseResponse {

    private List<Property> packets;

    public PacketListInfo() {

    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The size is read first and sizes the list; a count of 0 gives an empty but non-null
        // list.
        int count = reader.readSize();
        packets = new ArrayList<Property>(count);
        for (int i = 0; i < count; i++) {
            packets.add(PacketUtils.readProperty(reader));
        }

        return null;
    }

    // Null until parseBody runs; after that, it is the same list that was filled, with no copy
    // made.
    public List<Property> getPackets() {
        return packets;
    }
}
