/*
 * Builds the subscription query request from a caller-built property map and an optional account
 * list. The list decides both the packet body and the command ID.
 */
package com.netease.nimlib.v2.p.request.subscribe;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;

import java.util.List;

public class QuerySubscribeRequest extends V2BaseRequest {


    private final List<String> accountIds;
    private final Property properties;

    public QuerySubscribeRequest(List<String> accountIds, Property properties) {
        this.accountIds = accountIds;
        this.properties = properties;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(properties);
        // The account list follows the property map only when it has entries. getCommandId uses
        // the same emptiness test, so the body and the command ID stay in step.
        if (CollectionUtils.isNotEmpty(accountIds)) {
            PacketUtils.writeStringList(writer, accountIds);
        }
        Logger.logProtocolLine("************V2QuerySubscribeRequest begin ****************");
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "accounts", accountIds);
        Logger.logProtocolLine("************ V2QuerySubscribeRequest end ******************");
        return writer;

    }

    @Override
    public byte getCommandId() {
        // A null or empty list selects command 7 and any entry selects 6; e.g. ["a"] yields 6.
        return CollectionUtils.isEmpty(accountIds) ? (byte) 7 : (byte) 6;
    }

    @Override
    public byte getServiceId() {
        return 19;
    }
}
