/*
 * Immutable holder for the result of publishing a custom user status. The constructor fixes the
 * unique id, server id and publish time once, and the three V2NIMCustomUserStatusPublishResult
 * getters return those values unchanged, with no checks or conversion.
 */
package com.netease.nimlib.v2.subscription.impl;

import com.netease.nimlib.sdk.v2.subscription.result.V2NIMCustomUserStatusPublishResult;

public class CustomUserStatusPublishResultImpl implements V2NIMCustomUserStatusPublishResult {
    private final String uniqueId;
    private final String serverId;
    private final long publishTime;

    public CustomUserStatusPublishResultImpl(String uniqueId, String serverId, long publishTime) {
        this.uniqueId = uniqueId;
        this.serverId = serverId;
        this.publishTime = publishTime;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
    public long getPublishTime() {
        return publishTime;
    }
}
