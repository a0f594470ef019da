/*
 * Mutable bean implementing V2NIMSignallingMember, filled through setters without validation. Its
 * toString always prints the account id and uid, and adds the join time, expire time and device id
 * only while Logger.isDebug() is true.
 */
package com.netease.nimlib.v2.c.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;

public class MemberImpl implements V2NIMSignallingMember {
    private String accountId;
    /**
     * The long uid and the string accountId are stored independently, and nothing here ties them
     * together.
     */
    private long uid;
    /**
     * joinTime and expireTime are raw longs that stay 0 until set.
     */
    private long joinTime;
    private long expireTime;
    private String deviceId;

    @Override
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("V2NIMSignallingMember{");
        if (Logger.isDebug()) {
            // In debug mode, accountId a, uid 7, joinTime 1, expireTime 2 and deviceId d give
            // V2NIMSignallingMember{accountId='a', uid=7, joinTime=1, expireTime=2, deviceId='d'}.
            sb.append("accountId='").append(accountId);
            sb.append("', uid=").append(uid);
            sb.append(", joinTime=").append(joinTime);
            sb.append(", expireTime=").append(expireTime);
            sb.append(", deviceId='").append(deviceId).append('\'');
        } else {
            // Outside debug mode the same values give V2NIMSignallingMember{accountId='a', uid=7}.
            sb.append("accountId='").append(accountId);
            sb.append("', uid=").append(uid);
        }
        sb.append('}');
        return sb.toString();
    }
}
