/*
 * Decodes the notice that a message was changed. parseBody reads two property tables in order, the
 * update record and then the message. It keeps the raw message table alongside the
 * QChatMessageImpl built from it.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatMsgUpdateInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;

/**
 * 消息被修改（含撤回、删除）的通知：修改信息属性表 + 消息属性表
 */
@ResponseInfo(serviceId = 24, commandId = "26")
public class QChatMessageUpdateNotify extends BaseResponse {

    /**
     * Built from the first table. It is null until parsing runs.
     */
    private QChatMsgUpdateInfo updateInfo;

    /**
     * The same table that message is built from, kept unparsed for callers that need it.
     */
    private Property messageProperty;

    /**
     * Parsed from messageProperty, so both always describe the same message.
     */
    private QChatMessageImpl message;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The update record must be read first because the tables follow each other on the same
        // reader.
        updateInfo = QChatMsgUpdateInfoImpl.fromProperty(reader.readProperty());
        // Kept in a field before parsing so the raw and parsed forms come from one read.
        messageProperty = reader.readProperty();
        message = QChatMessageImpl.fromProperty(messageProperty);
        // Logging is skipped when the header is null.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatMessageUpdateNotify code = " + getStatusCode());
        }
        return null;
    }

    public QChatMsgUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public Property getMessageProperty() {
        return messageProperty;
    }

    public QChatMessageImpl getMessage() {
        return message;
    }
}
