/*
 * Sends a property table built by the caller as the entire request body. toPacket writes it as is
 * and logs it, so every field tag must already be set by the caller. The service ID is derived
 * from the service key.
 */
package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 修改自己的用户资料：包体为资料的属性表（3 昵称、4 头像、5 签名、6 性别、9 手机号、10 扩展等，
 * 与 UserInfo 的 tag 相同），杂项服务（V1 3，V2 34）命令 10
 */
public class ProfileUpdateRequest extends ProtocolRequest {

    private final Property profile;

    public ProfileUpdateRequest(Property profile) {
        this.profile = profile;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putProperty(profile);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "profile", profile);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.miscServiceId(getServiceKey());
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    /**
     * Returns the same Property object the packet is built from, so changing it before toPacket
     * changes what is sent.
     */
    public Property getProfile() {
        return profile;
    }
}
