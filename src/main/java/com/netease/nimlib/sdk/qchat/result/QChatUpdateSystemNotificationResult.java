/*
 * Wraps the system notification returned by an update; unlike the send result, its field and
 * getter are named systemNotification, and the getter returns the value as stored.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

import java.io.Serializable;

/**
 * 修改系统通知的结果
 */
public class QChatUpdateSystemNotificationResult implements Serializable {

    private final QChatSystemNotification systemNotification;

    public QChatUpdateSystemNotificationResult(QChatSystemNotification systemNotification) {
        this.systemNotification = systemNotification;
    }

    public QChatSystemNotification getSystemNotification() {
        return systemNotification;
    }

    @Override
    public String toString() {
        return "QChatUpdateSystemNotificationResult{" +
                "systemNotification=" + systemNotification +
                '}';
    }
}
