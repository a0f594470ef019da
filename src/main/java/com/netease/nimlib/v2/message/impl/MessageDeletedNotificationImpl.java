/*
 * Carries a single-message deletion event as an immutable value: the message reference, delete
 * time and server extension are fixed in the constructor and returned unchanged by the interface
 * getters. toString prints all three fields.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

public class MessageDeletedNotificationImpl implements V2NIMMessageDeletedNotification {

    private final V2NIMMessageRefer messageRefer;

    private final long deleteTime;

    private final String serverExtension;

    public MessageDeletedNotificationImpl(V2NIMMessageRefer messageRefer, long deleteTime, String serverExtension) {
        this.messageRefer = messageRefer;
        this.deleteTime = deleteTime;
        this.serverExtension = serverExtension;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public long getDeleteTime() {
        return deleteTime;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        // messageRefer is rendered through its own toString, or as null if absent; serverExtension
        // is quoted, and a null one prints as 'null'.
        return "V2NIMMessageDeletedNotificationImpl{" +
                "messageRefer=" + messageRefer +
                ", deleteTime=" + deleteTime +
                ", serverExtension='" + serverExtension + '\'' +
                '}';
    }
}
