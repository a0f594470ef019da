package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/**
 * 频道信息
 */
public interface V2NIMSignallingChannelInfo {

    /**
     * 频道 id
     */
    String getChannelId();

    /**
     * 频道名称
     */
    String getChannelName();

    /**
     * 频道类型
     */
    V2NIMSignallingChannelType getChannelType();

    /**
     * 频道拓展字段
     */
    String getChannelExtension();

    /**
     * 频道创建者 accountId
     */
    String getCreatorAccountId();

    /**
     * 有效性
     */
    boolean isChannelValid();

    /**
     * 到期时间
     */
    long getExpireTime();

    /**
     * 频道创建时间
     */
    long getCreateTime();
}
