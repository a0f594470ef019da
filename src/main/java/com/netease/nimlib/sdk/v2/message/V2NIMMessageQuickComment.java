/*
 * One quick comment on a message: reference, operator, long index, time and extension.
 */
package com.netease.nimlib.sdk.v2.message;

/**
 * 消息快捷评论
 */
public interface V2NIMMessageQuickComment {

    V2NIMMessageRefer getMessageRefer();

    String getOperatorId();

    long getIndex();

    long getCreateTime();

    String getServerExtension();
}
