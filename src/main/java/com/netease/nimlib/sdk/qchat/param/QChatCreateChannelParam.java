/*
 * Arguments for creating a channel. The constructor fixes server id, name and channel type; topic,
 * custom data, view mode, category id, sync mode, visitor mode and anti-spam config are optional
 * and start as null. Each optional value is set independently through its setter, and nothing in
 * the class checks combinations of them.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;
import com.netease.nimlib.sdk.qchat.enums.QChatVisitorMode;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 创建频道
 */
public class QChatCreateChannelParam {

    private final long serverId;

    private final String name;

    /**
     * Final and set only by the constructor, so the channel type cannot change after the object is
     * built.
     */
    private final QChatChannelType type;

    private String topic;

    private String custom;

    private QChatChannelMode viewMode;

    /**
     * Boxed Long, so an unset category id stays null and is distinct from 0.
     */
    private Long categoryId;

    private QChatChannelSyncMode syncMode;

    private QChatVisitorMode visitorMode;

    /**
     * Holds the caller's config object, not a copy.
     */
    private QChatAntiSpamConfig antiSpamConfig;

    /**
     * No null or empty checks: a null name or type is stored as given.
     */
    public QChatCreateChannelParam(long serverId, String name, QChatChannelType type) {
        this.serverId = serverId;
        this.name = name;
        this.type = type;
    }

    public long getServerId() {
        return serverId;
    }

    public String getName() {
        return name;
    }

    public QChatChannelType getType() {
        return type;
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
        // Prints all ten fields, unset ones as null; a new field must be added here by hand to
        // appear in this output.
        return "QChatCreateChannelParam{" +
                "serverId=" + serverId +
                ", name=" + name +
                ", type=" + type +
                ", topic=" + topic +
                ", custom=" + custom +
                ", viewMode=" + viewMode +
                ", categoryId=" + categoryId +
                ", syncMode=" + syncMode +
                ", visitorMode=" + visitorMode +
                ", antiSpamConfig=" + antiSpamConfig +
                '}';
    }
}
