/*
 * Carries the changes for one channel. The channel id is fixed at construction, while name, topic,
 * custom data, view mode, visitor mode and anti-spam settings are each set independently and are
 * null otherwise. The class does no validation: its getters return what the setters stored, and
 * toString lists every field, including unset ones.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatVisitorMode;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 修改频道
 */
public class QChatUpdateChannelParam {

    private final long channelId;

    private String name;

    private String topic;

    private String custom;

    private QChatChannelMode viewMode;

    private QChatVisitorMode visitorMode;

    /**
     * Stored by reference, so changing the config object after calling setAntiSpamConfig changes
     * what this parameter holds.
     */
    private QChatAntiSpamConfig antiSpamConfig;

    public QChatUpdateChannelParam(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(QChatChannelMode viewMode) {
        this.viewMode = viewMode;
    }

    public QChatVisitorMode getVisitorMode() {
        return visitorMode;
    }

    public void setVisitorMode(QChatVisitorMode visitorMode) {
        this.visitorMode = visitorMode;
    }

    public QChatAntiSpamConfig getAntiSpamConfig() {
        return antiSpamConfig;
    }

    public void setAntiSpamConfig(QChatAntiSpamConfig antiSpamConfig) {
        this.antiSpamConfig = antiSpamConfig;
    }

    @Override
    public String toString() {
        // Enum fields print through their own toString, and the anti-spam config through whatever
        // its class defines.
        return "QChatUpdateChannelParam{" +
                "channelId=" + channelId +
                ", name=" + name +
                ", topic=" + topic +
                ", custom=" + custom +
                ", viewMode=" + viewMode +
                ", visitorMode=" + visitorMode +
                ", antiSpamConfig=" + antiSpamConfig +
                '}';
    }
}
