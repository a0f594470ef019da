/*
 * Wraps the system notification to resend in one final field, which the getter returns and
 * toString prints.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

/**
 * 重发系统通知
 */
public class QChatResendSystemNotificationParam {

    private final QChatSystemNotification systemNotification;

    public QChatResendSystemNotificationParam(QChatSystemNotification systemNotification) {
        this.systemNotification = systemNotification;
    }

    public QChatSystemNotification getSystemNotification() {
        return systemNotification;
    }

    @Override
    public String toString() {
        return "QChatResendSystemNotificationParam{" +
                "systemNotification=" + systemNotification +
                '}';
    }
}
