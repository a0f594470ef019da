/*
 * Decodes an unpaged list of servers. The body is an int count, then that many property records,
 * each converted by QChatServerImpl.parse into a QChatServer. The raw records are kept in a
 * parallel local list only so the reply can be logged when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(serviceId = 24 ,commandId = "34")
public class ServersResponse extends BaseResponse {
    /**
     * Converted servers in received order; null until parseBody has run.
     */
    private List<QChatServer> servers;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The body starts with the count itself, with no paging fields before it, unlike
        // ServersByPageResponse.
        int size = reader.readInt();
        servers = new ArrayList<>();
        Property jsonObject;
        List<Property> serverJsons = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            jsonObject = PacketUtils.readProperty(reader);
            serverJsons.add(jsonObject);
            // Each record is converted right after it is read. If parse throws, servers keeps only
            // the entries before it.
            QChatServer serverInfo = QChatServerImpl.parse(jsonObject);
            servers.add(serverInfo);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServersResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "serverList", serverJsons);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServersResponse end ****************");
        }
        return null;
    }
    public List<QChatServer> getServers() {
        return servers;
    }
}
