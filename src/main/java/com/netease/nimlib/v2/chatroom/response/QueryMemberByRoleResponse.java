/*
 * Decodes the reply to service 36, command 37 in four steps: status int, cursor string, count,
 * then that many member Property records. The values are kept on the instance for the getters, and
 * the log lines appear only when a packet is attached.
 */
package com.netease.nimlib.v2.chatroom.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * v2批量查询聊天室成员响应
 */
@ResponseInfo(serviceId = 36, commandId = "37")
public class QueryMemberByRoleResponse extends ChatroomResponse {

    private boolean complete;
    private String cursor;
    private List<Property> members;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        int code = reader.readInt();
        // complete is true exactly when the status int equals 0: a status of 0 gives true, a
        // status of 1 gives false.
        complete = code == 0;

        cursor = reader.readString();
        int size = reader.readCount();
        // Pre-sized from the count; a count of 0 yields an empty list rather than null.
        members = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            Property property = PacketUtils.readProperty(reader);
            this.members.add(property);
        }

        Packet packet = getPacket();
        if (packet != null) {
            Logger.info("************ V2ChatroomMemberQueryByRoleResponse begin ****************");
            Logger.logResponseProperty(packet.getSerialId(), packet.getServiceId(), packet.getCommandId(), "result", members);
            Logger.info("************ V2ChatroomMemberQueryByRoleResponse end ****************");
        }

        return null;
    }

    /**
     * Returns null if unpack has not run yet.
     */
    public String getCursor() {
        return cursor;
    }

    public boolean isComplete() {
        return complete;
    }

    public List<Property> getMembers() {
        return members;
    }
}
