/*
 * Builds the unsubscribe request from a caller-built property map and an optional account list,
 * which decides both the packet body and the command ID.
 */
package com.netease.nimlib.v2.p.request.subscribe;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;

import java.util.List;

public class UnsubscribeEventRequest extends V2BaseRequest {

    private final List<String> accountIds;
    private final Property properties;

    public UnsubscribeEventRequest(List<String> accountIds, Property properties) {
        this.accountIds = accountIds;
        this.properties = properties;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(properties);
        // The list is appended only when it has entries, matching the test getCommandId uses, so a
        // body without accounts goes out as command 5.
        if (CollectionUtils.isNotEmpty(accountIds)) {
            PacketUtils.writeStringList(writer, accountIds);
        }
        Logger.logProtocolLine("************V2UnsubscribeEventRequest begin ****************");
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "accounts", accountIds);
        Logger.logProtocolLine("************ V2UnsubscribeEventRequest end ******************");
        return writer;
    }

    @Override
    public byte getCommandId() {
        // A null or empty list selects command 5 and a non-empty one selects 4; e.g. ["a","b"]
        // yields 4.
        return CollectionUtils.isEmpty(accountIds) ? (byte) 5 : (byte) 4;
    }

    @Override
    public byte getServiceId() {
        return 19;
    }
}
