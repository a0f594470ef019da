/*
 * Decodes the reply to a service 19, command 1 request by reading one property map from the body,
 * keeping it for callers through getResult, and logging it between two banner lines when a packet
 * header is present.
 */
package com.netease.nimlib.v2.event.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

@ResponseInfo(serviceType = 19, commands = {"1"})
public class PublishEventResponse extends BaseResponse {
    private Property result;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        result = PacketUtils.readProperty(reader);
        // Logging is skipped when no header is set, but the parsed result is stored either way.
        PacketHeader header = getHeader();
        if(header != null){
            Logger.printBanner("************ V2PublishEventResponse begin ****************");
            Logger.printField(header.getServiceId(), header.getCommandId(), header.getSubCommandId(), "property", result);
            Logger.printBanner("************ V2PublishEventResponse end ****************");
        }

        return null;
    }

    public Property getResult() {
        return result;
    }
}
