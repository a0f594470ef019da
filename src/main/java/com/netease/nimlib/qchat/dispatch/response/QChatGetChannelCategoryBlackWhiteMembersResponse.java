/*
 * Reads the reply to a paged query for members on a channel category's black or white list
 * (24/119). super.parseBody reads the paging table, then a count, then that many member property
 * tables, each turned into a QChatServerMember by ServerMemberBase.parse.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.ServerMemberBase;
import com.netease.nimlib.qchat.response.QChatPageQueryResponse;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询频道分组黑白名单成员的回包：分页属性表 + 成员属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "119")
public class QChatGetChannelCategoryBlackWhiteMembersResponse extends QChatPageQueryResponse {

    private final List<QChatServerMember> members = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The paging table has to be consumed before the count, because the reader moves only
        // forward.
        super.parseBody(reader);
        // Each unit of the count is one property table. With a count of 0, members stays empty.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            members.add(ServerMemberBase.parse(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetChannelCategoryBlackWhiteMembersResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * This is filled only by parseBody, and the list is returned directly rather than as a copy.
     */
    public List<QChatServerMember> getMembers() {
        return members;
    }
}
