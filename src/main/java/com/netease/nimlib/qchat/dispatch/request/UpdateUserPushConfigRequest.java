/*
 * Sends the request that changes the caller's own push settings for a server, channel or channel
 * category (24/106). The property table comes in already built, and packRequest writes it
 * unchanged and logs it.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 修改自己在服务器、频道或频道分组的推送配置（24/106）
 */
public class UpdateUserPushConfigRequest extends ProtocolRequest {

    /**
     * The scope (server, channel or category) and the settings are carried entirely by the tags
     * the caller puts in this table.
     */
    private final Property property;

    public UpdateUserPushConfigRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 106;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ UpdateUserPushConfigRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ UpdateUserPushConfigRequest end ****************");
        return packetWriter;
    }
}
