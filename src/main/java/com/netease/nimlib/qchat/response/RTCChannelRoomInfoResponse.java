/*
 * Decodes a single property record that describes an RTC channel room. It builds a
 * QChatRTCChannelInfo from keys 1 to 3: the optional maximum member count, the address and the
 * port. The whole record is logged as text when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelInfo;

/**
 * 获取RTC房间信息响应
 */
@ResponseInfo(serviceId = 25 ,commandId = "3")
public class RTCChannelRoomInfoResponse extends BaseResponse {
    /**
     * Null until parseBody has run.
     */
    private QChatRTCChannelInfo channelInfo;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);
        // Key 1 is checked with has, so an absent limit becomes null instead of a number. The cast
        // keeps both branches of the conditional typed as Integer.
        Integer rtcRoomMaxMemberNum = property.has(1) ? (Integer)property.getInt(1) : null;
        // Keys 2 and 3 are read without a presence check, and both as strings, so the port is
        // carried as text.
        String rtcIp = property.getString(2);
        String rtcPort = property.getString(3);
        channelInfo = new QChatRTCChannelInfo(rtcRoomMaxMemberNum, rtcIp, rtcPort);
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetRTCChannelRoomInfoResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "property = " + property);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetRTCChannelRoomInfoResponse end ****************");
        }
        return null;
    }

    public QChatRTCChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
