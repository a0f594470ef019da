/*
 * Holds a "typing" event for one channel. It carries the fixed server and channel IDs, optional
 * extension data, and a random UUID created once when the object is built.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.Map;

/**
 * 发送正在输入事件
 */
public class QChatSendTypingEventParam {

    private final long serverId;

    private final long channelId;

    private Map<String, Object> extension;

    public QChatSendTypingEventParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        // The map reference is stored directly, so changes the caller makes later to the same map
        // are visible through getExtension.
        this.extension = extension;
    }

    /**
     * 事件的唯一标识，构造时生成
     */
    private final String uuid = java.util.UUID.randomUUID().toString();

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "QChatSendTypingEventParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", extension=" + extension +
                '}';
    }
}
