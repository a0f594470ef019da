/*
 * Sends the caller's push config change as one property table under service 24 command 106. The
 * class adds no fields or checks: the table is written as the sole unit and logged, so the scope
 * of the change has to be set in the table before construction.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 修改自己在服务器的推送配置（与频道、分组推送配置同一命令，范围由属性表 tag 1 区分）（24/106）
 */
public class QChatUpdateUserServerPushConfigRequest extends ProtocolRequest {

    private final Property property;

    public QChatUpdateUserServerPushConfigRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 106;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatUpdateUserServerPushConfigRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatUpdateUserServerPushConfigRequest end ****************");
        return packetWriter;
    }
}
