/*
 * Sent under service 24 command 112, with one caller-built property table as the whole payload.
 * packRequest writes the table unchanged and logs it, so the channel, the category and any other
 * values must already be in it.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 修改频道所属的分组（24/112）
 */
public class UpdateCategoryInfoOfChannelRequest extends ProtocolRequest {

    /**
     * Held by reference, so the packet reflects the table's content at the moment packRequest is
     * called.
     */
    private final Property property;

    public UpdateCategoryInfoOfChannelRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 112;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ UpdateCategoryInfoOfChannelRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ UpdateCategoryInfoOfChannelRequest end ****************");
        return packetWriter;
    }
}
