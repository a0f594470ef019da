package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;

/**
 * 信令事件
 */
public interface V2NIMSignallingEvent {

    /**
     * 请求 id
     */
    String getRequestId();

    /**
     * 信令事件类型
     */
    V2NIMSignallingEventType getEventType();

    /**
     * 操作者 accountId
     */
    String getOperatorAccountId();

    /**
     * 信令频道信息
     */
    V2NIMSignallingChannelInfo getChannelInfo();

    /**
     * 邀请者 accountId
     */
    String getInviterAccountId();

    /**
     * 被邀请者 accountId
     */
    String getInviteeAccountId();

    /**
     * 服务器自定义扩展字段
     */
    String getServerExtension();

    /**
     * 成员
     */
    V2NIMSignallingMember getMember();

    /**
     * 是否计入未读数
     */
    Boolean isUnreadEnabled();

    /**
     * 时间
     */
    long getTime();

    /**
     * 推送相关
     */
    V2NIMSignallingPushConfig getPushConfig();
}
