/*
 * Parses a batch push: a count followed by that many properties, kept in order as raw properties
 * for callers of getProperties. Logging happens only when a header is set, and it also includes
 * the header tag.
 */
package com.netease.nimlib.biz.push;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple data push
 */
@ResponseInfo(service = {14, 19}, command = "9")
public class BatchPushEventResponse extends BaseResponse {

    private List<Property> properties;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // An empty body returns at once and skips the log, with properties left null.
        if (reader.available() <= 0) {
            return null;
        }
        int size = reader.readInt();
        // A count of zero or less leaves properties null rather than an empty list, so callers of
        // getProperties must handle null.
        if (size > 0) {
            properties = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                Property r = PacketUtils.readProperty(reader);
                properties.add(r);
            }
        }

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.printLine("************ BatchPushEventResponse begin ****************");
            Logger.logPacket(header.getTag(), header.getServiceId(), header.getCommandId(), "propertyList", properties);
            Logger.printLine("************ BatchPushEventResponse end ****************");
        }
        return null;
    }

    public List<Property> getProperties() {
        return properties;
    }
}
