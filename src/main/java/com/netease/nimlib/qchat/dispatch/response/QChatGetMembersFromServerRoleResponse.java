/*
 * Turns the reply to service 24, command 75 into server member models. The body is a count
 * followed by that many property tables, and ServerMemberBase.parse converts each one in wire
 * order. The packet is then logged with its status code, and callers read the list through
 * getItems.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.ServerMemberBase;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询服务器身份组成员的回包：成员属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "75")
public class QChatGetMembersFromServerRoleResponse extends BaseResponse {

    /**
     * Only parseBody fills this list; getItems returns this same mutable list.
     */
    private final List<QChatServerMember> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            items.add(ServerMemberBase.parse(reader.readProperty()));
        }
        // The header can be null, so the log line is skipped in that case.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetMembersFromServerRoleResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<QChatServerMember> getItems() {
        return items;
    }
}
