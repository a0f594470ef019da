/*
 * Pairs an updated QChatSystemNotification with the QChatMsgUpdateInfo that describes its update,
 * as a serializable read-only event.
 */
package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

public interface QChatSystemNotificationUpdateEvent extends java.io.Serializable {

    QChatMsgUpdateInfo getMsgUpdateInfo();

    QChatSystemNotification getSystemNotification();
}
