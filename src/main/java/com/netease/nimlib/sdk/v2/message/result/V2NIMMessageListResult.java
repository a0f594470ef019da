/*
 * A list of messages together with an anchor message.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

/**
 * 消息分页结果
 */
public interface V2NIMMessageListResult {

    List<V2NIMMessage> getMessages();

    V2NIMMessage getAnchorMessage();
}
