/*
 * Immutable record of one pinned message: the reference to the pinned message, the operator's
 * account id, the server extension, and the creation and update times. Each value is fixed at
 * construction and returned unchanged by the V2NIMMessagePin getters.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessagePin;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

public class MessagePinImpl implements V2NIMMessagePin {
    private final V2NIMMessageRefer messageRefer;
    private final String operatorId;
    private final String serverExtension;
    private final long createTime;
    private final long updateTime;

    /**
     * Values are stored exactly as passed, with no null or range checks. The message reference and
     * operator id are therefore null whenever the caller supplies null.
     */
    public MessagePinImpl(V2NIMMessageRefer messageRefer,
                          String operatorId,
                          String serverExtension,
                          long createTime,
                          long updateTime) {
        this.messageRefer = messageRefer;
        this.operatorId = operatorId;
        this.serverExtension = serverExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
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
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }
}
