/*
 * Immutable read receipt for a one-to-one conversation, pairing the conversation id with a
 * timestamp; both are fixed in the constructor.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;

public class P2PMessageReadReceiptImpl implements V2NIMP2PMessageReadReceipt {

    private final String conversationId;
    /**
     * The timestamp is stored as given, with no unit conversion or range check.
     */
    private final long timestamp;

    public P2PMessageReadReceiptImpl(String conversationId, long timestamp) {
        this.conversationId = conversationId;
        this.timestamp = timestamp;
    }

    @Override
    public String getConversationId() {
        return this.conversationId;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        return "V2NIMP2PMessageReadReceiptImpl{" +
                "conversationId='" + conversationId + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

}
