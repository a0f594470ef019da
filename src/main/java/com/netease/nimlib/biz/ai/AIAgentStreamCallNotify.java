/*
 * Reads a push made of one property. parseBody stores the property and, only if a header was set,
 * logs the status code and that property. getProperty returns the stored value, which stays null
 * until parseBody runs.
 */
package com.netease.nimlib.biz.ai;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(service = 4, command = "30")
public class AIAgentStreamCallNotify extends BaseResponse {
    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Read before the header check, so the property is parsed even when nothing is logged.
        property = PacketUtils.readProperty(reader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.printLine("************ AIAgentStreamCallNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.printLine("************ AIAgentStreamCallNotify end ****************");
        }
        // Null is returned in place of a reader after the single property.
        return null;
    }

    public Property getProperty() {
        return property;
    }

}
