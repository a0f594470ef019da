/*
 * Pin record for one message: reference, operator, extension and timestamps.
 */
package com.netease.nimlib.sdk.v2.message;

/**
 * 消息 Pin 信息
 */
public interface V2NIMMessagePin {

    V2NIMMessageRefer getMessageRefer();

    String getOperatorId();

    String getServerExtension();

    long getCreateTime();

    long getUpdateTime();
}
