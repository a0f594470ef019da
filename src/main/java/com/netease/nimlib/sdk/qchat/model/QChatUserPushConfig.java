/*
 * Immutable record of the current user's push message type for a server, channel or channel
 * category, set by the constructor and only read afterwards.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

import java.io.Serializable;

/**
 * 自己在服务器、频道或频道分组的推送配置
 */
public class QChatUserPushConfig implements Serializable {

    private final long serverId;

    private final long channelId;

    private final long categoryId;

    private final QChatPushMsgType pushMsgType;

    /**
     * All four values are stored as given; the class does not check which of the three ids are set
     * or that pushMsgType is non-null.
     */
    public QChatUserPushConfig(long serverId, long channelId, long categoryId, QChatPushMsgType pushMsgType) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.categoryId = categoryId;
        this.pushMsgType = pushMsgType;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public QChatPushMsgType getPushMsgType() {
        return pushMsgType;
    }

    @Override
    public String toString() {
        return "QChatUserPushConfig{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", categoryId=" + categoryId +
                ", pushMsgType=" + pushMsgType +
                '}';
    }
}
