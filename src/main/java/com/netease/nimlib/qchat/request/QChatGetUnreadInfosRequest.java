/*
 * Asks for unread information of several channels through service 24, command 27. packRequest
 * turns each QChatChannelIdInfo into a Property holding its server id under key 1 and channel id
 * under key 2, and writes them as one list in input order; the getter exposes the same list.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.ArrayList;
import java.util.List;

public class QChatGetUnreadInfosRequest extends ProtocolRequest {

    private final List<QChatChannelIdInfo> channelIdInfos;

    public QChatGetUnreadInfosRequest(List<QChatChannelIdInfo> channelIdInfos) {
        this.channelIdInfos = channelIdInfos;
    }

    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 27;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // A null or empty list writes nothing, so the body is empty; for example two infos give a
        // list of two Properties, while zero infos give no list at all.
        if (channelIdInfos != null && channelIdInfos.size() > 0) {
            // Sized to the input so it holds exactly one entry per info.
            List<Property> readers = new ArrayList<>(channelIdInfos.size());
            for (QChatChannelIdInfo idInfo : channelIdInfos) {
                Property reader = new Property();
                reader.put(1, idInfo.getServerId());
                reader.put(2, idInfo.getChannelId());
                readers.add(reader);
            }
            PacketWriterUtil.writeList(packetWriter, readers);
        }
        Logger.logLine("************ QChatGetUnreadInfosRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "ids", channelIdInfos);
        Logger.logLine("************ QChatGetUnreadInfosRequest end ****************");
        return packetWriter;
    }
}
