package com.netease.nimlib.sdk.v2.avsignalling.model;

/**
 * 信令频道成员信息
 */
public interface V2NIMSignallingMember {

    /**
     * 用户 uid
     */
    long getUid();

    /**
     * 用户 accountId
     */
    String getAccountId();

    /**
     * 设备 id
     */
    String getDeviceId();

    /**
     * 加入到期时间
     */
    long getExpireTime();

    /**
     * 加入时间
     */
    long getJoinTime();
}
