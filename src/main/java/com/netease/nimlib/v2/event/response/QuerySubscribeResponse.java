/*
 * Decodes the replies to service 19 commands 6 and 7, which carry a count followed by that many
 * property maps, into a list read through getSubscribeResults. The list stays null when the body
 * is empty or the count is zero or less, so callers must handle null.
 */
package com.netease.nimlib.v2.event.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(serviceType = 19, commands = {"6", "7"})
public class QuerySubscribeResponse extends BaseResponse {
    private List<Property> subscribeResults;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // An empty body leaves subscribeResults null and skips the log as well.
        if (reader.remaining() > 0) {
            int size = reader.readInt();
            if (size > 0) {
                // Sized to the count: a count of 3, for example, reads three properties in wire
                // order into a list of three.
                subscribeResults = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    Property result = PacketUtils.readProperty(reader);
                    subscribeResults.add(result);
                }
            }

            PacketHeader header = getHeader();
            if(header != null){
                Logger.printBanner("************ V2QuerySubscribeResponse begin ****************");
                Logger.printField(header.getServiceId(), header.getCommandId(), header.getSubCommandId(), "subscribeResults", subscribeResults);
                Logger.printBanner("************ V2QuerySubscribeResponse end ****************");
            }
        }

        return null;
    }

    public List<Property> getSubscribeResults() {
        return subscribeResults;
    }
}
