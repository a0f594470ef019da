/*
 * Packs a join request from plain arguments, leaving out the optional uid and push timeout when
 * they carry no value, then writes the map on each packRequest call.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 加入频道（服务 15，命令 4）：3 频道 id，9 自定义字段，23 uid（大于 0 时），21 是否存离线通知，
 * 16 推送附带信息，31 推送超时（有值时），20 服务器扩展字段
 */
public class JoinChannelRequest extends BaseRequest {

    private final Property packet = new Property();

    public JoinChannelRequest(String channelId, String customInfo, long uid, boolean offlineEnabled, String pushInfo, Long pushTimeout,
                              String serverExtension) {
        packet.put(3, channelId);
        packet.put(9, customInfo);
        // Only positive uids are sent: a uid of 0 or -5 leaves tag 23 out, while 1001 puts 1001 in
        // it.
        if (uid > 0) {
            packet.put(23, uid);
        }
        packet.put(21, offlineEnabled ? 1 : 0);
        packet.put(16, pushInfo);
        // A null timeout omits tag 31; any non-null value, including 0, is sent as a long.
        if (pushTimeout != null) {
            packet.put(31, pushTimeout.longValue());
        }
        packet.put(20, serverExtension);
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
        return 4;
    }
}
