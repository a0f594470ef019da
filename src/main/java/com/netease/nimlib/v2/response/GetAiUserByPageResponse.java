/*
 * Parses one page of AI users: a counted list of user properties, then a paging property whose key
 * 1 flags more pages and key 2 carries the next page token. Each user property is converted
 * through AiProtocolTransfer, and the raw properties are kept only for logging.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.ai.AiProtocolTransfer;
import com.netease.nimlib.v2.ai.model.AiUser;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = 29, command = "36")
public class GetAiUserByPageResponse extends BaseResponse {

    private List<AiUser> users;

    /**
     * True only when paging key 1 equals 1; any other value, such as 0, marks the last page.
     */
    private boolean hasMore;

    /**
     * Token read from paging key 2 of the same property.
     */
    private String pageToken;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        int bodyLength = packetReader.readSize();
        users = new ArrayList<>(bodyLength);
        AiUser user;
        List<Property> propertyList = new ArrayList<>(bodyLength);
        for (int i = 0; i < bodyLength; i++) {
            Property property = PacketUtils.readProperty(packetReader);
            propertyList.add(property);
            user = AiProtocolTransfer.toAiUser(property);
            // Properties that convert to null are dropped, so users can be shorter than the count:
            // 5 entries with 1 unconvertible yield 4 users, while propertyList still logs all 5.
            if (user != null) {
                users.add(user);
            }
        }

        Property pageQueryProperty = PacketUtils.readProperty(packetReader);
        hasMore = pageQueryProperty.getInt(1) == 1;
        pageToken = pageQueryProperty.getString(2);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2GetAiUserByPageResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "propertyList", propertyList);
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "pageQueryProperty", pageQueryProperty);
            Logger.logLine("************ V2GetAiUserByPageResponse end ****************");
        }
        return null;
    }

    public List<AiUser> getUsers() {
        return users;
    }
}
