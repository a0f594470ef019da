/*
 * Read-only view of a channel category in a server: its ids, name, custom data, owner, view mode,
 * validity, timestamps, channel count, and a nullable Long reorder weight.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;

import java.io.Serializable;

/**
 * 频道分组
 */
public interface QChatChannelCategory extends Serializable {

    long getServerId();

    long getCategoryId();

    String getName();

    String getCustom();

    String getOwner();

    QChatChannelMode getViewMode();

    boolean isValid();

    long getCreateTime();

    long getUpdateTime();

    /**
     * 分组中的频道数
     */
    int getChannelNumber();

    Long getReorderWeight();
}
