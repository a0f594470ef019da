/*
 * Thread page: the root message, a timestamp, a reply count and a reply list.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

/**
 * thread 消息分页结果
 */
public interface V2NIMThreadMessageListResult {

    V2NIMMessage getMessage();

    long getTimestamp();

    int getReplyCount();

    List<V2NIMMessage> getReplyList();
}
