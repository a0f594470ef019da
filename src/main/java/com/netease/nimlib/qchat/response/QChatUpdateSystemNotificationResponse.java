/*
 * Decodes the reply to updating a system notification. The body is read as one property set and
 * logged with the status code when a header is present. It is then converted into a notification
 * model, which callers fetch through the getter after parseBody.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

/**
 * 更新系统通知回应
 */
@ResponseInfo(serviceType = 24, cmd = "22")
public class QChatUpdateSystemNotificationResponse extends BaseResponse {

    /**
     * Null until parseBody runs. Afterwards it holds the notification the model factory built from
     * the body.
     */
    private QChatSystemNotification systemNotification;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The whole body is one property set, and the same set feeds both the log and the model.
        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateSystemNotificationResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateSystemNotificationResponse end ****************");
        }

        // Conversion comes after logging, so the raw set appears in the log even if building the
        // notification fails.
        systemNotification = QChatSystemNotificationImpl.fromProperty(property);
        return null;
    }

    public QChatSystemNotification getSystemNotification() {
        return systemNotification;
    }
}
