/*
 * Pairs the update info with the updated system notification for listeners of a notification
 * update event. The constructor sets both references once and stores them as given, and nothing in
 * the class changes them afterwards.
 */
package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.qchat.event.QChatSystemNotificationUpdateEvent;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

public class QChatSystemNotificationUpdateEventImpl implements QChatSystemNotificationUpdateEvent {

    private QChatMsgUpdateInfo msgUpdateInfo;

    private QChatSystemNotification systemNotification;

    public QChatSystemNotificationUpdateEventImpl(QChatMsgUpdateInfo msgUpdateInfo, QChatSystemNotification systemNotification) {
        this.msgUpdateInfo = msgUpdateInfo;
        this.systemNotification = systemNotification;
    }

    @Override
    public QChatMsgUpdateInfo getMsgUpdateInfo() {
        return msgUpdateInfo;
    }

    @Override
    public QChatSystemNotification getSystemNotification() {
        return systemNotification;
    }
}
