/*
 * Builds the request that edits a system notification, under service 24 command 22. Two
 * caller-built property tables are written in order, the update details first and the notification
 * itself second, and then both are logged.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 修改系统通知：附加信息与通知内容两个属性表（24/22）
 */
public class QChatUpdateSystemNotificationRequest extends ProtocolRequest {

    private final Property updateParam;

    private final Property property;

    public QChatUpdateSystemNotificationRequest(Property updateParam, Property property) {
        this.updateParam = updateParam;
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 22;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // Same two-table layout as the message update request, but no operation type is kept on
        // this request.
        packetWriter.put(updateParam);
        packetWriter.put(property);
        Logger.logLine("************ QChatUpdateSystemNotificationRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "updateParam", updateParam);
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatUpdateSystemNotificationRequest end ****************");
        return packetWriter;
    }
}
