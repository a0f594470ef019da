/*
 * Immutable typing event for one channel, set entirely by the constructor: server and channel ids,
 * sender account and nick, time and an extension map.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 频道内的正在输入事件
 */
public class QChatTypingEvent implements Serializable {

    private final long serverId;

    private final long channelId;

    private final String fromAccount;

    private final String fromNick;

    private final long time;

    /**
     * Only the reference is final; the map itself is the caller's instance, so changes made to it
     * later show through getExtension.
     */
    private final Map<String, Object> extension;

    /**
     * No checks: a null account, nick or extension, and zero ids, are stored as given.
     */
    public QChatTypingEvent(long serverId, long channelId, String fromAccount, String fromNick, long time, Map<String, Object> extension) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.fromAccount = fromAccount;
        this.fromNick = fromNick;
        this.time = time;
        this.extension = extension;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    public long getTime() {
        return time;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // The extension prints through the map's own toString, or as null.
        return "QChatTypingEvent{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", fromAccount=" + fromAccount +
                ", fromNick=" + fromNick +
                ", time=" + time +
                ", extension=" + extension +
                '}';
    }
}
