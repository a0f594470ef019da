/*
 * Builds the request that sends a system notification under service 24 command 13, always as one
 * property table. Three constructors feed the same field: a ready table, a
 * QChatSystemNotificationImpl converted with toProperty, or a send parameter first turned into a
 * notification by fromParam. packRequest writes and logs that table, and isTyping inspects the
 * same table.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemMessageToType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.param.QChatSendSystemNotificationParam;

import java.util.List;

/**
 * 发送系统通知：通知属性表（tag 见 QChatSystemNotificationImpl）（24/13）
 */
public class QChatSendSystemNotificationRequest extends ProtocolRequest {

    private final Property property;

    public QChatSendSystemNotificationRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatSendSystemNotificationRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatSendSystemNotificationRequest end ****************");
        return packetWriter;
    }

    public QChatSendSystemNotificationRequest(QChatSystemNotificationImpl notification) {
        this(notification.toProperty());
    }

    /**
     * 按参数生成一条通知（新的客户端 ID）后发送
     */
    public QChatSendSystemNotificationRequest(QChatSendSystemNotificationParam param) {
        this(fromParam(param).toProperty());
    }

    /**
     * Maps the send parameter onto a new notification of the custom type. The target type depends
     * on two inputs: with a channel ID it is CHANNEL_ACCIDS if accounts are given and CHANNEL
     * otherwise, and without one it is SERVER_ACCIDS or SERVER. Example: channel ID 5 with an
     * empty account list gives CHANNEL, while no channel with ["a"] gives SERVER_ACCIDS.
     */
    private static QChatSystemNotificationImpl fromParam(QChatSendSystemNotificationParam param) {
        QChatSystemNotificationImpl n = new QChatSystemNotificationImpl();
        n.setServerId(param.getServerId());
        List<String> toAccids = param.getToAccids();
        boolean hasAccids = toAccids != null && !toAccids.isEmpty();
        if (param.getChannelId() != null) {
            n.setChannelId(param.getChannelId());
            n.setToType(hasAccids ? QChatSystemMessageToType.CHANNEL_ACCIDS : QChatSystemMessageToType.CHANNEL);
        } else {
            n.setToType(hasAccids ? QChatSystemMessageToType.SERVER_ACCIDS : QChatSystemMessageToType.SERVER);
        }
        // The account list is copied over even when it is null or empty; only the target type
        // reflects whether it had entries.
        n.setToAccids(toAccids);
        n.setTypeValue(QChatSystemNotificationType.CUSTOM.getValue());
        // A random UUID is drawn on each call, so two requests built from the same parameter carry
        // different client message IDs.
        n.setMsgIdClient(java.util.UUID.randomUUID().toString());
        n.setBody(param.getBody());
        n.setAttach(param.getAttach());
        n.setExtension(param.getExtension());
        // The status is set only when given, so a null status leaves the notification's own
        // default in place.
        if (param.getStatus() != null) {
            n.setStatus(param.getStatus());
        }
        n.setPersistEnable(param.isPersistEnable());
        n.setPushEnable(param.isPushEnable());
        n.setNeedBadge(param.isNeedBadge());
        n.setNeedPushNick(param.isNeedPushNick());
        n.setRouteEnable(param.isRouteEnable());
        n.setPushContent(param.getPushContent());
        n.setPushPayload(param.getPushPayload());
        n.setEnv(param.getEnv());
        return n;
    }

    /**
     * 是否为以系统通知发送的正在输入事件
     */
    public boolean isTyping() {
        // Compares tag 11 of the stored table with TYPE_TYPING, so the answer is worked out from
        // the packed content on each call rather than from a separate flag.
        return property.getInteger(11) == QChatSystemNotificationImpl.TYPE_TYPING;
    }
}
