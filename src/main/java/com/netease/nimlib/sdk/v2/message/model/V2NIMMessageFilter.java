package com.netease.nimlib.sdk.v2.message.model;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

/**
 * 消息过滤器：收到的消息交给它判断是否忽略
 */
public interface V2NIMMessageFilter {
    /**
     * @return true 表示忽略该消息（不存储、不通知）
     */
    boolean shouldIgnore(V2NIMMessage message);
}
