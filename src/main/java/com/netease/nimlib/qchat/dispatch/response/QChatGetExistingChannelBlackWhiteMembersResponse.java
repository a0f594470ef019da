/*
 * Reads the reply listing which members are on a channel's black or white list (24/59). It extends
 * BaseResponse, so there is no paging table: a count comes first, then that many member property
 * tables, each turned into a QChatServerMember by ServerMemberBase.parse.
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
 * 在频道黑白名单中的成员：成员属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "59")
public class QChatGetExistingChannelBlackWhiteMembersResponse extends BaseResponse {

    private final List<QChatServerMember> members = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The count is the first item in the body because no paging data comes before it.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            members.add(ServerMemberBase.parse(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetExistingChannelBlackWhiteMembersResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * Returns the list that parseBody filled; it is empty when the count was 0.
     */
    public List<QChatServerMember> getMembers() {
        return members;
    }
}
