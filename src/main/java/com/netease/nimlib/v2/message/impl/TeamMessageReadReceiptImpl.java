/*
 * Immutable read-receipt summary for one team message: the conversation and message ids, how many
 * members have and have not read it, and the latest account to read it. Every field is final and
 * set once in the constructor. The counts are stored as passed, with no check that they are
 * non-negative or that they add up to anything. toString prints every field without masking.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;

public class TeamMessageReadReceiptImpl implements V2NIMTeamMessageReadReceipt {
    private final String conversationId;
    private final String messageServerId;
    private final String messageClientId;
    /**
     * The two counts are independent values; nothing here derives one from the other.
     */
    private final int readCount;
    private final int unreadCount;
    private final String latestReadAccount;


    public TeamMessageReadReceiptImpl(String conversationId, String messageServerId, String messageClientId, int readCount, int unreadCount, String latestReadAccount) {
        this.conversationId = conversationId;
        this.messageServerId = messageServerId;
        this.messageClientId = messageClientId;
        this.readCount = readCount;
        this.unreadCount = unreadCount;
        this.latestReadAccount = latestReadAccount;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public String getMessageServerId() {
        return messageServerId;
    }

    @Override
    public int getReadCount() {
        return readCount;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getLatestReadAccount() {
        return latestReadAccount;
    }

    @Override
    public String toString() {
        return "V2NIMTeamMessageReadReceiptImpl{" +
                "conversationId='" + conversationId + '\'' +
                ", messageServerId='" + messageServerId + '\'' +
                ", messageClientId='" + messageClientId + '\'' +
                ", readCount=" + readCount +
                ", unreadCount=" + unreadCount +
                ", latestReadAccount='" + latestReadAccount + '\'' +
                '}';
    }
}
