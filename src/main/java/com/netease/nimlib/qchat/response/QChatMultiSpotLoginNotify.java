/*
 * Decodes the notice that another client logged in or out. parseBody reads the notice type from
 * tag 1 of the first table and the other client's details from the second table.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatClientImpl;
import com.netease.nimlib.sdk.qchat.enums.QChatMultiSpotNotifyType;

/**
 * 多端登录通知：属性表 tag 1 通知类型（登录或退出），另附对方端属性表
 */
@ResponseInfo(serviceId = 24, commandId = "3")
public class QChatMultiSpotLoginNotify extends BaseResponse {

    /**
     * The raw integer from tag 1. It is not converted to QChatMultiSpotNotifyType here.
     */
    private int type;

    /**
     * Built by QChatClientImpl.fromPacket from the second table. It is null until parsing runs.
     */
    private QChatClientImpl clientInfo;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Only tag 1 of the first table is read, and the rest of that table is ignored.
        type = reader.readProperty().getInteger(1);
        // This second read relies on the first table having already been consumed.
        clientInfo = QChatClientImpl.fromPacket(reader.readProperty());
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatMultiSpotLoginNotify code = " + getStatusCode());
        }
        return null;
    }

    /**
     * 通知类型的值（见 QChatMultiSpotNotifyType）
     */
    public int getType3() {
        return type;
    }

    public QChatClientImpl getClientInfo() {
        return clientInfo;
    }
}
