/*
 * Sends a list of channel IDs as the entire request body and logs that list.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;

import java.util.List;

/**
 * 按 ID 查询频道：频道 ID 列表（24/51）
 */
public class GetChannelsRequest extends ProtocolRequest {

    /**
     * Passed as it stands to PacketWriterUtil.writeList; no null or empty check is made here.
     */
    private final List<Long> channelIds;

    public GetChannelsRequest(List<Long> channelIds) {
        this.channelIds = channelIds;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 51;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // The list is the only body element. Unlike most requests in this package, it is not
        // wrapped in a property table.
        PacketWriterUtil.writeList(packetWriter, channelIds);
        Logger.logLine("************ GetChannelsRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "channelIds", channelIds);
        Logger.logLine("************ GetChannelsRequest end ****************");
        return packetWriter;
    }
}
