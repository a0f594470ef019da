/*
 * Decodes the list of members currently online in an RTC channel. The body is an int count, then
 * that many property records. Each record is converted by RtcChannelOnlineMemberImpl.parse2 and
 * kept as the QChatRTCChannelOnlineMember interface type. The unconverted records are collected
 * alongside, in the same order and length, so the log shows what arrived.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.RtcChannelOnlineMemberImpl;
import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelOnlineMember;

import java.util.ArrayList;
import java.util.List;

/**
 * RTC房间在线列表成员
 */
@ResponseInfo(serviceId = 25 ,commandId = "4")
public class RTCChannelOnlineRoomMembersResponse extends BaseResponse {
    /**
     * Online members are held as QChatRTCChannelOnlineMember, built through
     * RtcChannelOnlineMemberImpl.
     */
    private List<QChatRTCChannelOnlineMember> onlineMembers;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // A count of zero or less leaves an empty list rather than null.
        int size = reader.readInt();
        onlineMembers = new ArrayList<>();
        List<Property> onlineMemberJsons = new ArrayList<>();
        Property jsonObject;
        for (int i = 0; i < size; i++) {
            jsonObject = PacketUtils.readProperty(reader);
            onlineMemberJsons.add(jsonObject);
            // Each record is converted as soon as it is read. If parse2 throws, decoding stops at
            // that record and onlineMembers stays partly filled, because the list was assigned
            // before the loop.
            final QChatRTCChannelOnlineMember member = RtcChannelOnlineMemberImpl.parse2(jsonObject);
            onlineMembers.add(member);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetRTCChannelOnlineRoomMembersResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "memberList", onlineMemberJsons);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetRTCChannelOnlineRoomMembersResponse end ****************");
        }
        return null;
    }

    public List<QChatRTCChannelOnlineMember> getOnlineMembers() {
        return onlineMembers;
    }
}
