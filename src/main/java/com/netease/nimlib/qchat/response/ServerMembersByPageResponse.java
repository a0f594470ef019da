/*
 * Decodes one page of server members. The parent QChatPageQueryResponse reads its paging fields
 * first, then an int count and that many property records follow. Each record is converted by
 * ServerMemberBase.parse into a QChatServerMember. The raw records are kept in a parallel local
 * list for the log written when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.ServerMemberBase;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询服务器成员信息
 */
@ResponseInfo(serviceId = 24 ,commandId = "47")
public class ServerMembersByPageResponse extends QChatPageQueryResponse {
    /**
     * Converted members in received order; null before parseBody runs.
     */
    private List<QChatServerMember> serverMembers;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The paging fields come before the count in the stream, so this call must run first.
        super.parseBody(reader);
        int size = reader.readInt();
        serverMembers = new ArrayList<>();
        Property jsonObject;
        List<Property> serverMemberJsons = new ArrayList<>();
        for (int i =0 ; i < size; i++) {
            jsonObject = PacketUtils.readProperty(reader);
            serverMemberJsons.add(jsonObject);
            // The converted member and its raw record are added at the same index, so both lists
            // stay aligned for logging.
            QChatServerMember serverMember = ServerMemberBase.parse(jsonObject);
            serverMembers.add(serverMember);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServerMembersByPageResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "serverMemberList", serverMemberJsons);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServerMembersByPageResponse end ****************");
        }
        return null;
    }

    public List<QChatServerMember> getServerMembers() {
        return serverMembers;
    }
}
