/*
 * Parses a team message push into one property. The field and getter are named packetReader, but
 * they hold that Property, not a reader. The property is logged when a header exists and returned
 * unconverted.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 群消息下发（群服务命令 3，同 ConversationSyncUtils 的在线同步命令 8/3）：包体为一条消息
 */
@ResponseInfo(service = {8, 31}, command = "3")
public class TeamNotifyResponse extends BaseResponse {

    // Holds the message property read from the body, despite its name, and is null before parsing.
    private Property packetReader;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // The whole body is one property.
        packetReader = PacketUtils.readProperty(in);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ TeamNotifyResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "packetReader = " + packetReader);
            Logger.logProtocol("************ TeamNotifyResponse end ****************");
        }
        return null;
    }

    public Property getPacketReader() {
        return packetReader;
    }
}
