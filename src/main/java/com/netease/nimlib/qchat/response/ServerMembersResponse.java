/*
 * Decodes a full, unpaged list of server members. The body is an int count, then that many
 * property records. Each record is converted by ServerMemberBase.parse into a QChatServerMember.
 * The raw records are kept in a parallel local list only so they can be logged when a header is
 * present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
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
 * 获取服务器成员信息响应
 */
@ResponseInfo(serviceId = 24 ,commandId = "46")
public class ServerMembersResponse extends BaseResponse {
    /**
     * Converted members in received order; null until parseBody has run.
     */
    private List<QChatServerMember> serverMembers;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Unlike the paged variant, the body starts directly with the count, and no paging fields
        // come before it.
        int size = reader.readInt();
        serverMembers = new ArrayList<>();
        Property jsonObject;
        List<Property> serverMemberJsons = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            jsonObject = PacketUtils.readProperty(reader);
            serverMemberJsons.add(jsonObject);
            // Each record is converted as soon as it is read. If parse throws, serverMembers keeps
            // the members decoded so far.
            QChatServerMember serverMember = ServerMemberBase.parse(jsonObject);
            serverMembers.add(serverMember);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServerMembersResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "serverMemberList", serverMemberJsons);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServerMembersResponse end ****************");
        }
        return null;
    }

    public List<QChatServerMember> getServerMembers() {
        return serverMembers;
    }
}
