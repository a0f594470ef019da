/*
 * Decodes the body of service 4, command 16 as an int count followed by that many packed property
 * records, collected in arrival order for getProperties.
 */
package com.netease.nimlib.biz.response.sync;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = 4, command = "16")
public class PropertyListResponse extends BaseResponse {

    private List<Property> properties;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Records are read back to back with nothing between them, so each readPacket must consume
        // exactly one record for the next one to start in the right place.
        int count = reader.readInt();
        properties = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            properties.add(PacketUtils.readPacket(reader));
        }
        return null;
    }

    public List<Property> getProperties() {
        return properties;
    }
}
