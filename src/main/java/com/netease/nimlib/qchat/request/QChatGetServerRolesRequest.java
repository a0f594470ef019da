/*
 * Turns a QChatGetServerRolesParam into a Property body for service 24, command 64. The
 * constructor fills the payload once from the param, and packRequest writes that finished Property
 * as the only field and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerRolesParam;

public class QChatGetServerRolesRequest extends ProtocolRequest {

    /**
     * Filled once in the constructor and not changed later.
     */
    private final Property payload = new Property();

    public QChatGetServerRolesRequest(QChatGetServerRolesParam param) {
        payload.put(1, param.getServerId());
        payload.put(4, param.getPriority());
        // Optional values are left out rather than written as null; for example a param with limit
        // 20 and no channel or category id yields keys 1, 3 and 4.
        Integer limit = param.getLimit();
        if (limit != null) {
            payload.put(3, limit);
        }
        Long channelId = param.getChannelId();
        if (channelId != null) {
            payload.put(5, channelId);
        }
        Long categoryId = param.getCategoryId();
        if (categoryId != null) {
            payload.put(6, categoryId);
        }
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 64;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        packetWriter.put(payload);

        Logger.logLine("************ QChatGetServerRolesRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", payload);
        Logger.logLine("************ QChatGetServerRolesRequest end ****************");
        return packetWriter;
    }
}
