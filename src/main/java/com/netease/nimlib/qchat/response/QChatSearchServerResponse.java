/*
 * Parses a paged server-search reply. The cursor-paging parent reads from the body first, then an
 * int count and that many server properties follow. These are stored raw and logged with the
 * status code when a header exists.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索服务器响应
 */
@ResponseInfo(serviceId = 24, commandId = "91")
public class QChatSearchServerResponse extends QChatGetByPageWithCursorResponse {
    /**
     * Null until parseBody runs; entries keep the order they were read in.
     */
    private List<Property> servers;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Runs first on the same reader, so whatever the parent reads comes ahead of the server
        // count in the body.
        super.parseBody(reader);

        int serverSize = reader.readInt();

        servers = new ArrayList<>();
        for (int i = 0; i < serverSize; i++) {
            servers.add(PacketUtils.readProperty(reader));
        }

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatSearchServerResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "serverList", servers);
            Logger.log("************ QChatSearchServerResponse end ****************");
        }

        return null;
    }

    public List<Property> getServers() {
        return servers;
    }
}
