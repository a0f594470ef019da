/*
 * Decodes the reply to service 36, command 41: a status int, a cursor string, a count, then that
 * many member Property records read in sequence. The results stay on the instance and are read
 * through the getters after unpack.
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
 * 获取自定义标签成员响应
 */
@ResponseInfo(serviceId = 36, commandId = "41")
public class GetMemberByTagResponse extends ChatroomResponse {

    /**
     * True only when the leading int is 0; any other value leaves it false.
     */
    private boolean complete;
    private String cursor;
    private List<Property> members;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        int code = reader.readInt();
        complete = code == 0;

        cursor = reader.readString();
        // The count sizes the list; a count of 0 gives an empty, non-null list.
        int size = reader.readCount();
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
     * Each getter returns null until unpack has run.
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
