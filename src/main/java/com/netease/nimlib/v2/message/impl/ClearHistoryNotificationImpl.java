/*
 * Carries a clear-history event as an immutable value: the conversation id, delete time and server
 * extension are fixed in the constructor and returned unchanged by the interface getters. toString
 * prints all three fields.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification;

public class ClearHistoryNotificationImpl implements V2NIMClearHistoryNotification {

    private final String conversationId;

    private final long deleteTime;

    private final String serverExtension;

    public ClearHistoryNotificationImpl(String conversationId, long deleteTime, String serverExtension) {
        this.conversationId = conversationId;
        this.deleteTime = deleteTime;
        this.serverExtension = serverExtension;
    }

    @Override
    public String getConversationId() {
        return conversationId;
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
        // String concatenation prints null fields as the text null, still wrapped in quotes for
        // the two string fields.
        return "V2NIMClearHistoryNotificationImpl{" +
                "conversationId='" + conversationId + '\'' +
                ", deleteTime=" + deleteTime +
                ", serverExtension='" + serverExtension + '\'' +
                '}';
    }
}
