/*
 * Parses one page of banned server members on service 24, command 105. The paging property,
 * holding the more-flag and the next time tag, is read first by the base class. A count and that
 * many properties follow, and each one is converted to a member model and also kept raw for the
 * log.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatBannedServerMemberImpl;
import com.netease.nimlib.sdk.qchat.model.QChatBannedServerMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取禁言用户列表
 */
@ResponseInfo(
        serviceId = 24,
        commandId = "105"
)
public class QChatGetBannedServerMembersByPageResponse extends QChatPageQueryResponse {
    private List<QChatBannedServerMember> bannedServerMembers;

    public QChatGetBannedServerMembersByPageResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // This call must come first: the paging property precedes the member count in the body, so
        // skipping it would make readInt consume the wrong bytes.
        super.parseBody(reader);
        // With a count of zero the loop does not run, and the result is an empty list rather than
        // null once parsing is done.
        int memberLen = reader.readInt();
        this.bannedServerMembers = new ArrayList();
        List<Property> bannedServerMemberList = new ArrayList();

        for (int i = 0; i < memberLen; ++i) {
            Property property = PacketUtils.readProperty(reader);
            bannedServerMemberList.add(property);
            QChatBannedServerMember member = QChatBannedServerMemberImpl.fromProperty(property);
            this.bannedServerMembers.add(member);
        }

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatGetBannedServerMembersByPageResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPropertyList(header.getServiceId(), header.getCommandId(), "bannedServerMemberList", bannedServerMemberList);
            Logger.printLine("************ QChatGetBannedServerMembersByPageResponse end ****************");
        }

        // Unlike the base parse, which returns the reader, this returns null once the members are
        // read.
        return null;
    }

    public List<QChatBannedServerMember> getBannedServerMembers() {
        return this.bannedServerMembers;
    }
}
