/*
 * Parses a paged channel-search reply. The cursor-paging parent reads from the body first. After
 * that come an int count and that many channel properties, which are kept raw and logged with the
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
 * 搜索频道响应
 */
@ResponseInfo(serviceId = 24, commandId = "93")
public class QChatSearchChannelResponse extends QChatGetByPageWithCursorResponse {
    /**
     * Null until parseBody runs; entries keep the order they were read in.
     */
    private List<Property> channels;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Runs first on the same reader, so whatever the parent reads sits ahead of the channel
        // count in the body.
        super.parseBody(reader);
        int channelSize = reader.readInt();

        channels = new ArrayList<>();
        for (int i = 0; i < channelSize; i++) {
            channels.add(PacketUtils.readProperty(reader));
        }

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatSearchChannelResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "channelList", channels);
            Logger.log("************ QChatSearchChannelResponse end ****************");
        }

        return null;
    }

    public List<Property> getChannels() {
        return channels;
    }
}
