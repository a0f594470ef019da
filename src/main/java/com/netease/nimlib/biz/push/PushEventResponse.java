/*
 * Parses a single-event push for service 14 or 19, command 2. parseBody reads one property and,
 * only when a header is set, logs it with the header tag, service and command ids. getProperty
 * returns it and is null before parsing.
 */
package com.netease.nimlib.biz.push;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(service = {14, 19}, command = "2")
public class PushEventResponse extends BaseResponse {

    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The property is read whether or not a header exists, so getProperty works even when
        // nothing is logged.
        property = PacketUtils.readProperty(reader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.printLine("************ PushEventResponse begin ****************");
            Logger.logPacket(header.getTag(), header.getServiceId(), header.getCommandId(), "property", property);
            Logger.printLine("************ PushEventResponse end ****************");
        }
        return null;
    }

    public Property getProperty() {
        return property;
    }

}
