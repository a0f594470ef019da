/*
 * Parses the push that carries unread information for a new message. One property is read and
 * logged with the status code when a header is present. It is then converted with the same
 * QChatMessageImpl.fromProperty used for message pushes.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 新消息对应的未读信息通知
 */
@ResponseInfo(serviceId = 24, commandId = "12")
public class QChatNewUnreadInfoNotify extends BaseResponse {

    /**
     * Declared as the QChatMessage interface, so callers only see the public model; null until
     * parseBody runs.
     */
    private QChatMessage message;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);

        // Logging depends only on the header; the message is parsed whether or not a header is
        // set.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatNewUnreadInfoNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatNewUnreadInfoNotify end ****************");
        }

        message = QChatMessageImpl.fromProperty(property);

        return null;
    }

    public QChatMessage getMessage() {
        return message;
    }
}
