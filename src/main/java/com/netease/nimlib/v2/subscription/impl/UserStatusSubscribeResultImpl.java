/*
 * Immutable result of a user status subscription for one account. The constructor stores the
 * account id, duration and subscribe time in final fields, and the V2NIMUserStatusSubscribeResult
 * getters return them exactly as given, with no checking or conversion.
 */
package com.netease.nimlib.v2.subscription.impl;

import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult;

public class UserStatusSubscribeResultImpl implements V2NIMUserStatusSubscribeResult {
    private final String accountId;
    private final long duration;
    private final long subscribeTime;


    public UserStatusSubscribeResultImpl(String accountId, long duration, long subscribeTime) {
        this.accountId = accountId;
        this.duration = duration;
        this.subscribeTime = subscribeTime;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getSubscribeTime() {
        return subscribeTime;
    }
}
