/*
 * Immutable quick comment on a message: the referenced message, who made it, its index, its
 * creation time and its server extension. All are set once in the constructor and exposed through
 * V2NIMMessageQuickComment.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickComment;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

public class MessageQuickCommentImpl implements V2NIMMessageQuickComment {

    private final V2NIMMessageRefer messageRefer;
    private final String operatorId;
    private final long index;
    private final long createTime;
    private final String serverExtension;

    /**
     * The argument order differs from MessagePinImpl: index and createTime come before
     * serverExtension. Swapping the two long arguments compiles without error and mixes up index
     * and time.
     */
    public MessageQuickCommentImpl(V2NIMMessageRefer messageRefer,
                                   String operatorId,
                                   long index,
                                   long createTime,
                                   String serverExtension) {
        this.messageRefer = messageRefer;
        this.operatorId = operatorId;
        this.index = index;
        this.createTime = createTime;
        this.serverExtension = serverExtension;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public long getIndex() {
        return index;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }
}
