/*
 * Keeps the reply to a sent message as one raw property read from the body. The property is logged
 * with the status code when a header is present and handed out unconverted through getProperty.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 发送消息 返回服务器处理结果
 */
@ResponseInfo(serviceId = 24, commandId = "10")
public class QChatSendMessageResponse extends BaseResponse {

    /**
     * Stays null until parseBody runs; no conversion happens in this class, so any mapping to a
     * message object is left to whoever reads it.
     */
    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        property = PacketUtils.readProperty(reader);

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatSendMessageResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatSendMessageResponse end ****************");
        }

        return null;
    }

    public Property getProperty() {
        return property;
    }
}
