/*
 * Sends a caller-built friend property map unchanged and logs it. The same map instance backs
 * getAccount and getProperty, so changes made to it after construction affect both the packed body
 * and what those getters return.
 */
package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 修改好友信息（服务 12，V2 为 35，命令 3）：好友属性（tag 4 账号，8 备注，10 服务端扩展，未修改的项不写）
 */
public class SetFriendInfoRequest extends ProtocolRequest {

    private final Property property;

    public SetFriendInfoRequest(Property property) {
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
        return isV2() ? (byte) 35 : (byte) 12;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }

    public String getAccount() {
        // Reads tag 4 of that map, so it reflects only an account the caller put there.
        return property.getString(4);
    }

    /**
     * 修改的好友属性，回包成功后据此更新本地好友
     */
    public Property getProperty() {
        return property;
    }
}
