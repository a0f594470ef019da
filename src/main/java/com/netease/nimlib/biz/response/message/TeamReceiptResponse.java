/*
 * Reads an int count and then that many properties. Each property becomes a TeamMsgAckInfo, and
 * getAckInfos returns them in wire order.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询群消息已读数（命令 29）的回包。每项属性：0 群 id，1 消息服务端 id，2 客户端 id，3 已读数，4 未读数
 */
@ResponseInfo(service = {8, 31}, command = "29")
public class TeamReceiptResponse extends BaseResponse {

    private List<TeamMsgAckInfo> ackInfos;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readInt();
        ackInfos = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Property property = PacketUtils.readProperty(reader);
            // Tags go to the constructor in the order 0, 2, 1, 3, 4, with null as the last
            // argument. For example, a property with 0 "t1", 1 "s9", 2 "c5", 3 2 and 4 8 becomes
            // TeamMsgAckInfo("t1", "c5", "s9", 2, 8, null).
            ackInfos.add(new TeamMsgAckInfo(property.getString(0), property.getString(2), property.getString(1),
                    property.getInteger(3), property.getInteger(4), null));
        }
        return null;
    }

    public List<TeamMsgAckInfo> getAckInfos() {
        return ackInfos;
    }
}
