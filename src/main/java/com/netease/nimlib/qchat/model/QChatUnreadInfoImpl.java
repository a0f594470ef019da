package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

/**
 * 频道未读信息。属性表 tag：1 服务器 ID，2 频道 ID，3 已读时间，4 未读数，5 @我的未读数，6 未读数上限，7 最后消息时间
 */
public class QChatUnreadInfoImpl implements QChatUnreadInfo {

    private long serverId;
    private long channelId;
    private long ackTimeTag;
    private int unreadCount;
    private int mentionedCount;
    private int maxCount;
    private long lastMsgTime;

    public QChatUnreadInfoImpl(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public static QChatUnreadInfoImpl fromProperty(Property property) {
        if (property == null) {
            return null;
        }
        QChatUnreadInfoImpl info = new QChatUnreadInfoImpl(property.getLong(1), property.getLong(2));
        info.ackTimeTag = property.getLong(3);
        info.unreadCount = property.getInteger(4);
        info.mentionedCount = property.getInteger(5);
        info.maxCount = property.getInteger(6);
        info.lastMsgTime = property.getLong(7);
        return info;
    }

    /**
     * 复制一份，缓存更新前保留旧值
     */
    public QChatUnreadInfoImpl copy() {
        QChatUnreadInfoImpl info = new QChatUnreadInfoImpl(serverId, channelId);
        info.ackTimeTag = ackTimeTag;
        info.unreadCount = unreadCount;
        info.mentionedCount = mentionedCount;
        info.maxCount = maxCount;
        info.lastMsgTime = lastMsgTime;
        return info;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public long getAckTimeTag() {
        return ackTimeTag;
    }

    public void setAckTimeTag(long ackTimeTag) {
        this.ackTimeTag = ackTimeTag;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int getMentionedCount() {
        return mentionedCount;
    }

    public void setMentionedCount(int mentionedCount) {
        this.mentionedCount = mentionedCount;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    @Override
    public String toString() {
        return "QChatUnreadInfo{serverId=" + serverId + ", channelId=" + channelId + ", ackTimeTag=" + ackTimeTag
                + ", unreadCount=" + unreadCount + ", mentionedCount=" + mentionedCount + ", maxCount=" + maxCount
                + ", lastMsgTime=" + lastMsgTime + '}';
    }
}
