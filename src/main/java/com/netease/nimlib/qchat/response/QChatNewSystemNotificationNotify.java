/*
 * Handles a pushed system notification. The body is read as one property and logged with the
 * status code when a header is present. It is converted into a notification, and that notification
 * then has its attachment parsed in a second pass.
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
import com.netease.nimlib.qchat.model.systemnotification.QChatSystemNotificationAttachmentImpl;

@ResponseInfo(serviceId = 24, commandId = "14")
public class QChatNewSystemNotificationNotify extends BaseResponse {

    /**
     * Null until parseBody completes; getNotification returns the same instance the attachment
     * step worked on.
     */
    private QChatSystemNotificationImpl notification;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatNewSystemNotificationNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatNewSystemNotificationNotify end ****************");
        }

        notification = QChatSystemNotificationImpl.fromProperty(property);

        // Works on the notification object built just above, so it has to run after fromProperty
        // and never before it.
        QChatSystemNotificationAttachmentImpl.parseQChatSystemNotificationAttachment(notification);

        return null;
    }

    public QChatSystemNotificationImpl getNotification() {
        return notification;
    }
}
