/*
 * Holds a request to move a channel to another category or to take it out of its category, with an
 * optional sync mode. The channel ID is fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;

/**
 * 修改频道所属的分组
 */
public class QChatUpdateCategoryInfoOfChannelParam {

    /**
     * The channel being moved, fixed at construction.
     */
    private final long channelId;

    /**
     * 为空时移出分组
     */
    private Long categoryId;

    /**
     * Optional sync mode. It stays null unless setSyncMode is called.
     */
    private QChatChannelSyncMode syncMode;

    public QChatUpdateCategoryInfoOfChannelParam(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public QChatChannelSyncMode getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(QChatChannelSyncMode syncMode) {
        this.syncMode = syncMode;
    }

    @Override
    public String toString() {
        return "QChatUpdateCategoryInfoOfChannelParam{" +
                "channelId=" + channelId +
                ", categoryId=" + categoryId +
                ", syncMode=" + syncMode +
                '}';
    }
}
