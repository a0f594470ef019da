/*
 * Parses the reply to sending a system notification. One property is read from the body, logged
 * with the status code when a header is present, and converted into a notification object.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;

@ResponseInfo(serviceId = 24, commandId = "13")
public class QChatSendSystemNotificationResponse extends BaseResponse {

    /**
     * Null until parseBody completes.
     */
    private QChatSystemNotificationImpl notification;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Read before logging, so the exact property that feeds fromProperty is what gets logged.
        Property property = PacketUtils.readProperty(reader);

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatSendSystemNotificationResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatSendSystemNotificationResponse end ****************");
        }

        // Only fromProperty runs here; unlike the pushed-notification path, no attachment parsing
        // follows, so the notification holds just what fromProperty set.
        notification = QChatSystemNotificationImpl.fromProperty(property);
        return null;
    }

    public QChatSystemNotificationImpl getNotification() {
        return notification;
    }
}
