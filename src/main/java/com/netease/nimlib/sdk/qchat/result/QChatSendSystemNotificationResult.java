/*
 * Holds the system notification produced by a send; the value is set once and returned by
 * reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

import java.io.Serializable;

/**
 * 发送系统通知的结果
 */
public class QChatSendSystemNotificationResult implements Serializable {

    /**
     * Final and set only by the constructor, so one result always refers to the same notification
     * object.
     */
    private final QChatSystemNotification sentCustomNotification;

    public QChatSendSystemNotificationResult(QChatSystemNotification sentCustomNotification) {
        this.sentCustomNotification = sentCustomNotification;
    }

    public QChatSystemNotification getSentCustomNotification() {
        return sentCustomNotification;
    }

    @Override
    public String toString() {
        return "QChatSendSystemNotificationResult{" +
                "sentCustomNotification=" + sentCustomNotification +
                '}';
    }
}
