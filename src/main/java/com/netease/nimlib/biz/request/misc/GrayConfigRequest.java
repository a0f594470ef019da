/*
 * Builds a fresh two-entry property map from the device model and release strings on each
 * packRequest call, writes it as the whole body and logs it.
 */
package com.netease.nimlib.biz.request.misc;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 取应用的灰度配置（服务 6，命令 27）：Property 中 1 为机型，2 为系统版本。回包见 GrayConfigResponse。
 */
public class GrayConfigRequest extends ProtocolRequest {

    /**
     * Sent under tag 1. The constructor takes it as given, with no null or empty check.
     */
    private final String phoneModel;

    /**
     * Sent under tag 2, also unchecked.
     */
    private final String versionRelease;

    public GrayConfigRequest(String phoneModel, String versionRelease) {
        this.phoneModel = phoneModel;
        this.versionRelease = versionRelease;
    }

    @Override
    public PacketWriter packRequest() {
        Property property = new Property();
        property.put(1, phoneModel);
        property.put(2, versionRelease);
        PacketWriter packet = new PacketWriter();
        packet.putProperty(property);
        Logger.logProperty(getServiceId(), getCommandId(), "property", property);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 27;
    }
}
