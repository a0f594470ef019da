/*
 * Immutable pair of a server id and a category id, both primitive long so neither can be null. The
 * class defines no equals or hashCode, so two instances holding the same ids are not equal and do
 * not match as map keys.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 频道分组标识：服务器 ID 与分组 ID
 */
public class QChatChannelCategoryIdInfo implements Serializable {

    private final long serverId;

    private final long categoryId;

    public QChatChannelCategoryIdInfo(long serverId, long categoryId) {
        this.serverId = serverId;
        this.categoryId = categoryId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    @Override
    public String toString() {
        return "QChatChannelCategoryIdInfo{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                '}';
    }
}
