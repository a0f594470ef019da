/*
 * Decodes a single property record holding an RTC room token at key 1 and, optionally, a numeric
 * user id at key 2. The record is logged as text when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 获取RTC房间token响应
 */
@ResponseInfo(serviceId = 25 ,commandId = "1")
public class RTCChannelRoomTokenResponse extends BaseResponse {
    private String token;
    /**
     * Boxed so it can stay null when the reply carries no key 2.
     */
    private Long uid;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);
        // The token is read without a has check, unlike the uid below.
        token = property.getString(1);
        // The uid is only assigned when key 2 is present. Nothing resets it, so on a reused
        // instance a missing key keeps the uid from an earlier parse.
        if(property.has(2)) {
            uid = property.getLong(2);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetRTCChannelRoomTokenResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "property = " + property);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetRTCChannelRoomTokenResponse end ****************");
        }
        return null;
    }

    public String getToken() {
        return token;
    }

    public Long getUid() {
        return uid;
    }
}
