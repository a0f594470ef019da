package com.netease.nimlib.sdk.v2.subscription.result;

/**
 * 发布自定义用户状态的结果
 */
public interface V2NIMCustomUserStatusPublishResult {

    /** 状态的唯一 id（发布时生成） */
    String getUniqueId();

    /** 服务端给出的 id */
    String getServerId();

    /** 发布时间 */
    long getPublishTime();
}
