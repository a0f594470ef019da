/*
 * Read-only view of a channel's identity, type, creator and lifetime, shared by events, results
 * and ChannelFullInfo.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

import java.io.Serializable;

/**
 * 频道的基本信息
 */
public interface ChannelBaseInfo extends Serializable {

    String getChannelId();

    String getChannelName();

    ChannelType getType();

    /**
     * 创建频道时的自定义扩展字段
     */
    String getChannelExt();

    long getCreateTimestamp();

    long getExpireTimestamp();

    String getCreatorAccountId();

    /**
     * 频道是否已失效（已关闭或过期）
     */
    boolean isInvalid();
}
