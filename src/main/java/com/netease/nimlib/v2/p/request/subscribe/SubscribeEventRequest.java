/*
 * Builds the subscribe request under service 19, command 3 from a caller-built property map
 * followed by the account list.
 */
package com.netease.nimlib.v2.p.request.subscribe;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;

import java.util.List;

public class SubscribeEventRequest extends V2BaseRequest {

    private final List<String> accountIds;
    private final Property properties;

    /**
     * Both arguments are kept by reference and only read when packRequest runs.
     */
    public SubscribeEventRequest(List<String> accountIds, Property properties) {
        this.accountIds = accountIds;
        this.properties = properties;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(properties);
        // Unlike the query and unsubscribe requests, the list is written with no emptiness check,
        // and the command ID does not change with it.
        PacketUtils.writeStringList(writer, accountIds);
        Logger.logProtocolLine("************V2SubscribeEventRequest begin ****************");
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "accounts", accountIds);
        Logger.logProtocolLine("************ V2SubscribeEventRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 19;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
