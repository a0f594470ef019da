package com.netease.nimlib.sdk.v2.subscription.result;

/**
 * 一个账号的订阅情况
 */
public interface V2NIMUserStatusSubscribeResult {

    /** 被订阅的账号 */
    String getAccountId();

    /** 订阅有效期（秒） */
    long getDuration();

    /** 订阅时间 */
    long getSubscribeTime();
}
