/*
 * Turns the reply to service 24, command 120 into server member models. The body is a count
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
 * 在频道分组黑白名单中的成员：成员属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "120")
public class QChatGetExistingChannelCategoryBlackWhiteMembersResponse extends BaseResponse {

    /**
     * Only parseBody fills this list, so it stays empty until parsing has run; getItems returns
     * this same mutable list.
     */
    private final List<QChatServerMember> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            items.add(ServerMemberBase.parse(reader.readProperty()));
        }
        // The header can be null, so the log line is skipped in that case rather than
        // dereferencing it.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetExistingChannelCategoryBlackWhiteMembersResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<QChatServerMember> getItems() {
        return items;
    }
}
