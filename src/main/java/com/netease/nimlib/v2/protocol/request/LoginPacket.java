/*
 * Wraps a login property supplied through setProperty; packRequest writes and logs whichever
 * property is set at that moment.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * V2 登录协议（服务 26，命令 2）：包体为登录属性（账号、token、客户端信息，见 Connecting.buildLoginPacket）。
 * 登录包经长连接直接发出，回包（同一命令）由连接交给登录状态机。
 */
public class LoginPacket extends ProtocolRequest {

    public static final byte SERVICE_ID = 26;

    public static final byte COMMAND_ID = 2;

    /**
     * Starts as an empty property, so packing before setProperty sends an empty body. setProperty
     * stores the reference as given, with no copy and no null check.
     */
    private Property property = new Property();

    public void setProperty(Property property) {
        this.property = property;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(property);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", property);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return SERVICE_ID;
    }

    @Override
    public byte getCommandId() {
        return COMMAND_ID;
    }
}
