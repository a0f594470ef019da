/*
 * Arguments for creating a channel category: server id and name are required by the constructor,
 * while custom data, view mode and reorder weight are optional and remain null until their setters
 * run.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;

/**
 * 创建频道分组
 */
public class QChatCreateChannelCategoryParam {

    private final long serverId;

    private final String name;

    private String custom;

    private QChatChannelMode viewMode;

    /**
     * Boxed Long, so null means no weight was given, which differs from a weight of 0.
     */
    private Long reorderWeight;

    /**
     * name is stored without a null or empty check.
     */
    public QChatCreateChannelCategoryParam(long serverId, String name) {
        this.serverId = serverId;
        this.name = name;
    }

    public long getServerId() {
        return serverId;
    }

    public String getName() {
        return name;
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

    public Long getReorderWeight() {
        return reorderWeight;
    }

    public void setReorderWeight(Long reorderWeight) {
        this.reorderWeight = reorderWeight;
    }

    @Override
    public String toString() {
        // Every field is printed, unset ones as null.
        return "QChatCreateChannelCategoryParam{" +
                "serverId=" + serverId +
                ", name=" + name +
                ", custom=" + custom +
                ", viewMode=" + viewMode +
                ", reorderWeight=" + reorderWeight +
                '}';
    }
}
