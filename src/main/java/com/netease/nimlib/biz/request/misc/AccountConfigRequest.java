/*
 * Writes key, value and version as three plain fields rather than a property map. The order of the
 * puts in packRequest is the body layout.
 */
package com.netease.nimlib.biz.request.misc;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 上报账号配置（服务 6，命令 28）：依次为键、值与版本
 */
public class AccountConfigRequest extends ProtocolRequest {

    private final String key;

    private final String value;

    private final long version;

    public AccountConfigRequest(String key, String value, long version) {
        this.key = key;
        this.value = value;
        this.version = version;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        packet.putString(key);
        packet.putString(value);
        // The version follows the two strings as a long.
        packet.putLong(version);
        // The log carries the key and version but leaves the value out.
        Logger.logField(getServiceId(), getCommandId(), "key = " + key + ", version = " + version);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 28;
    }
}
