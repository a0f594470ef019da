/*
 * Builds the request that edits, recalls or deletes a message, under service 24 command 25. Two
 * caller-built property tables are written in order, the update details first and the message
 * second, and the operation type is stored alongside them.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 修改、撤回或删除消息：附加信息与消息两个属性表；operationType 1 撤回，2 删除，其他为修改（24/25）
 */
public class QChatUpdateMessageRequest extends ProtocolRequest {

    private final Property updateParam;

    private final Property property;

    private final int operationType;

    public QChatUpdateMessageRequest(Property updateParam, Property property, int operationType) {
        this.updateParam = updateParam;
        this.property = property;
        this.operationType = operationType;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 25;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // The order of the two put calls fixes the packet layout, so swapping them would place the
        // message table first.
        packetWriter.put(updateParam);
        packetWriter.put(property);
        Logger.logLine("************ QChatUpdateMessageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "updateParam", updateParam);
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logRequest(getServiceId(), getCommandId(), "operationType", operationType);
        Logger.logLine("************ QChatUpdateMessageRequest end ****************");
        return packetWriter;
    }

    public int getOperationType() {
        return operationType;
    }
}
