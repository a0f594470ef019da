/*
 * Immutable record of one channel member: the account, the numeric uid in the channel, and the
 * join and expiry timestamps.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import java.io.Serializable;

/**
 * 频道成员
 */
public class MemberInfo implements Serializable {

    private final String accountId;

    /**
     * The numeric id used inside the channel, separate from the account string.
     */
    private final long uid;

    private final long joinTimestamp;

    private final long expireTimestamp;

    public MemberInfo(String accountId, long uid, long joinTimestamp, long expireTimestamp) {
        this.accountId = accountId;
        this.uid = uid;
        this.joinTimestamp = joinTimestamp;
        this.expireTimestamp = expireTimestamp;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getUid() {
        return uid;
    }

    public long getJoinTimestamp() {
        return joinTimestamp;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    public String toString() {
        // Prints only the account and the uid; both timestamps are left out.
        return "MemberInfo{accountId='" + accountId + "', uid=" + uid + "}";
    }
}
