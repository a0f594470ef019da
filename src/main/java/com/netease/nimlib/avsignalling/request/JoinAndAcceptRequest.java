/*
 * Builds the join-and-accept packet from a JoinAndAcceptParam in one step in the constructor;
 * packRequest only writes the prepared map, and the fixed service and command ids route it.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam;

/**
 * 加入频道并接受邀请（服务 15，命令 17，与 V2 的 CallSetupRequest 字段相同）：3 频道 id，11 邀请者，12 邀请 id，
 * 20 服务器扩展字段，21 是否存离线通知，23 uid（有值时）
 */
public class JoinAndAcceptRequest extends BaseRequest {

    private final Property packet = new Property();

    public JoinAndAcceptRequest(JoinAndAcceptParam param) {
        packet.put(3, param.getChannelId());
        packet.put(11, param.getAccountId());
        packet.put(12, param.getRequestId());
        packet.put(20, param.getServerExtension());
        // The offline flag is sent as 1 or 0.
        packet.put(21, param.isOfflineEnabled() ? 1 : 0);
        // The uid is boxed: when it is null, tag 23 is omitted, otherwise it is unboxed and sent
        // as a long.
        if (param.getUid() != null) {
            packet.put(23, param.getUid().longValue());
        }
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(packet);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 15;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }
}
