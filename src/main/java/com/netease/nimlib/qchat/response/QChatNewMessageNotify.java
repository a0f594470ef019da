/*
 * Parses a server-pushed new message. One property is read from the body and logged with the
 * status code when a header exists, then converted into a message object. Both the raw property
 * and the converted message stay on the instance for callers.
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

/**
 * 服务器推送的新消息通知
 */
@ResponseInfo(serviceId = 24, commandId = "11")
public class QChatNewMessageNotify extends BaseResponse {

    /**
     * Kept after parsing so callers get the same raw values the message was built from.
     */
    private Property property;
    /**
     * Built from property by QChatMessageImpl.fromProperty; null until parseBody runs.
     */
    private QChatMessageImpl message;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        property = PacketUtils.readProperty(reader);

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatNewMessageNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatNewMessageNotify end ****************");
        }

        // 解析服务器消息推送属性
        message = QChatMessageImpl.fromProperty(property);
        return null;
    }

    public Property getProperty() {
        return property;
    }

    public QChatMessageImpl getMessage() {
        return message;
    }
}
