/*
 * Parses a push whose body is a single property. parseBody reads that property into a field and,
 * only when a header has been set, logs the status code and the property between banner lines.
 * getProperty hands the parsed property to callers and is null until parseBody has run.
 */
package com.netease.nimlib.biz.ai;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(service = 4, command = "26")
public class AIAgentChatNotify extends BaseResponse {
    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        property = PacketUtils.readProperty(reader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.printLine("************ AIAgentChatNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.printLine("************ AIAgentChatNotify end ****************");
        }
        // Returns null instead of a reader once the one property has been read.
        return null;
    }

    public Property getProperty() {
        return property;
    }

}
