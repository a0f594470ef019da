/*
 * Decodes one page of servers. The parent QChatPageQueryResponse reads its paging fields first,
 * then an int count and that many property records follow. Each record is converted by
 * QChatServerImpl.parse into a QChatServer. The raw records are gathered in a parallel local list
 * for the log written when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询服务器信息
 */
@ResponseInfo(serviceId = 24 ,commandId = "35")
public class ServersByPageResponse extends QChatPageQueryResponse {
    /**
     * Converted servers in received order; null before parseBody runs.
     */
    private List<QChatServer> servers;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The paging fields lead the body, so this call has to consume them before the count is
        // read.
        super.parseBody(reader);
        int size = reader.readInt();
        servers = new ArrayList<>();
        Property jsonObject;
        List<Property> serverJsons = new ArrayList<>();
        for (int i =0 ; i < size; i++) {
            jsonObject = PacketUtils.readProperty(reader);
            serverJsons.add(jsonObject);
            // The converted server and its raw record share an index, keeping both lists aligned.
            QChatServer serverInfo = QChatServerImpl.parse(jsonObject);
            servers.add(serverInfo);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServersByPageResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "serverList", serverJsons);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServersByPageResponse end ****************");
        }
        return null;
    }
    public List<QChatServer> getServers() {
        return servers;
    }
}
