/*
 * Describes one subscription to one event type of one publisher account, with its subscription
 * time and its expiry in seconds.
 */
package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;

/**
 * 一个账号的一类事件的订阅情况（旧版）
 */
public interface EventSubscribeResult extends Serializable {

    int getEventType();

    String getPublisherAccount();

    /**
     * 订阅有效期（秒）
     */
    long getExpiry();

    /**
     * 订阅时间
     */
    long getTime();
}
