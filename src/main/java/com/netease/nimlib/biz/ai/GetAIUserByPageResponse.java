/*
 * Parses one page of AI users: an int count, that many user properties, then one paging property.
 * Each user property is converted with AIProtocolTransfer.toModelCallInfo and is also kept in a
 * side list that serves only the log. The paging property yields hasMore and cursor. Because the
 * reader is sequential, the page property must be read after all user properties.
 */
package com.netease.nimlib.biz.ai;

import com.netease.nimlib.ai.AIProtocolTransfer;
import com.netease.nimlib.ai.model.AIModelCallInfo;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = 6, command = "36")
public class GetAIUserByPageResponse extends BaseResponse {
    private List<AIModelCallInfo> users;
    private boolean hasMore;
    private String cursor;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // A count of zero or below leaves users empty and moves straight to the page property.
        int size = reader.readInt(); // Number of users
        this.users = new ArrayList<>();
        List<Property> properties = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Property r = PacketUtils.readProperty(reader); // Parse one user property
            properties.add(r);
            AIModelCallInfo user = AIProtocolTransfer.toModelCallInfo(r);
            // Users that fail conversion are left out, so users can hold fewer entries than the
            // count.
            if (null != user) {
                users.add(user);
            }
        }
        Property page = PacketUtils.readProperty(reader);
        int value = page.getInteger(1);
        // Only the value 1 under key 1 sets hasMore; 0 or any other number leaves it false.
        hasMore = value == 1 ? true : false;
        cursor = page.getString(2);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.printLine("************ GetAIUserByPageResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "propertyList", properties);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "pageQueryProperty", page);
            Logger.printLine("************ GetAIUserByPageResponse end ****************");
        }
        return null;
    }

    public List<AIModelCallInfo> getUsers() {
        return users;
    }
}
