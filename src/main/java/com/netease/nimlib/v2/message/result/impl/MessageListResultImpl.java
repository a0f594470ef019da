/*
 * Immutable pair of a message list and an anchor message, filled by the constructor and returned
 * unchanged by the two getters. Both references are stored as given, so a null passes straight
 * through.
 */
package com.netease.nimlib.v2.message.result.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageListResult;

import java.util.List;

public class MessageListResultImpl implements V2NIMMessageListResult {

    private final List<V2NIMMessage> messages;
    private final V2NIMMessage anchorMessage;


    public MessageListResultImpl(List<V2NIMMessage> messages, V2NIMMessage anchorMessage) {
        this.messages = messages;
        this.anchorMessage = anchorMessage;
    }

    @Override
    public List<V2NIMMessage> getMessages() {
        return messages;
    }

    @Override
    public V2NIMMessage getAnchorMessage() {
        return anchorMessage;
    }
}
