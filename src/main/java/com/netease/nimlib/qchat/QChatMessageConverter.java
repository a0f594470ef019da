/*
 * Copies a QChat message into an IMMessageImpl with session type QChat, so that generic IM paths,
 * such as the MessageNotifier dispatch in the attachment downloader, can handle it. The channel id
 * becomes the session id, the message flags become a CustomMessageConfig, and the original object
 * is kept as the real message.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.session.IMMessageImpl;

/**
 * 圈组消息转换
 */
public class QChatMessageConverter {

    public static IMMessageImpl toIMMessage(QChatMessageImpl msg) {
        // A null input gives a null result, with no IMMessageImpl created.
        if (msg == null) {
            return null;
        }

        IMMessageImpl imMsg = new IMMessageImpl();
        // The numeric channel id is turned into a string session id, so channel 12345 becomes
        // "12345".
        imMsg.setSessionId(msg.getQChatChannelId()+"");
        imMsg.setSessionType(SessionTypeEnum.QChat);
        imMsg.setDirect(msg.getDirect());
        imMsg.setFromAccount(msg.getFromAccount());
        imMsg.setFromClientType(msg.getFromClientType());
        imMsg.setTime(msg.getTime());
        // The message type enum is stored by its int value, so getMsgType() must not be null here.
        imMsg.setMsgType(msg.getMsgType().getValue());
        imMsg.setContent(msg.getContent());
        imMsg.setAttachment(msg.getAttachment());
        imMsg.setUuid(msg.getUuid());
        imMsg.setServerId(msg.getMsgIdServer());
        imMsg.setRemoteExtension(msg.getRemoteExtension());
        imMsg.setStatus(msg.getStatus());
        imMsg.setPushPayloadStr(msg.getPushPayloadStr());
        imMsg.setPushContent(msg.getPushContent());

        // The flags map by meaning rather than by name: needBadge fills enableUnreadCount, and
        // needPushNick fills enablePushNick.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = msg.isHistoryEnable();
        config.enablePush = msg.isPushEnable();
        config.enableUnreadCount = msg.isNeedBadge();
        config.enablePushNick = msg.isNeedPushNick();
        config.enableRoute = msg.isRouteEnable();
        imMsg.setConfig(config);

        imMsg.setEnv(msg.getEnv());
        imMsg.setCallbackExtension(msg.getCallbackExtension());
        Integer subType = msg.getSubType();
        // A missing subtype is stored as 0.
        imMsg.setSubtype(subType == null ? 0 : subType);
        // Keeps a reference to the source message so the QChat object can be recovered from the
        // converted one.
        imMsg.setRealMsgObj(msg);
        return imMsg;
    }
}
