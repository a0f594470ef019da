/*
 * Read-only interface over a received system notification: target type, server, channel and target
 * accounts, sender details, ids, body, attachment, extension, status, and push and route flags.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatSystemMessageToType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 圈组系统通知
 */
public interface QChatSystemNotification extends Serializable {

    QChatSystemMessageToType getToType();

    long getServerId();

    long getChannelId();

    List<String> getToAccids();

    String getFromAccount();

    int getFromClientType();

    String getFromDeviceId();

    String getFromNick();

    long getTime();

    long getUpdateTime();

    QChatSystemNotificationType getType();

    String getMsgIdClient();

    long getMsgIdServer();

    String getBody();

    /**
     * Raw attachment string, next to the parsed object from getAttachment.
     */
    String getAttach();

    /**
     * 附件按通知类型解析后的对象（如禁言、解除禁言），不能解析时为 null
     */
    Object getAttachment();

    /**
     * Unlike QChatMsgUpdateInfo, whose extension is a String, here it is a key-value map.
     */
    Map<String, Object> getExtension();

    int getStatus();

    Map<String, Object> getPushPayload();

    String getPushContent();

    boolean isPersistEnable();

    boolean isPushEnable();

    boolean isNeedBadge();

    boolean isNeedPushNick();

    boolean isRouteEnable();

    String getEnv();
}
