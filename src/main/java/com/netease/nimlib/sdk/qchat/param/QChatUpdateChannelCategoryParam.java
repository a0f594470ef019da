/*
 * Collects the changes for one channel category. The category id is fixed at construction, and the
 * other four fields are optional setters that stay null until set. Nothing here checks or combines
 * values: the object is a plain carrier, read back through its getters.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;

/**
 * 修改频道分组
 */
public class QChatUpdateChannelCategoryParam {

    private final long categoryId;

    private String name;

    private String custom;

    private QChatChannelMode viewMode;

    /**
     * Boxed Long rather than long, so an unset weight stays null and can be told apart from an
     * explicit 0.
     */
    private Long reorderWeight;

    public QChatUpdateChannelCategoryParam(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        // String concatenation prints any unset field as the text null, so every field appears in
        // the output.
        return "QChatUpdateChannelCategoryParam{" +
                "categoryId=" + categoryId +
                ", name=" + name +
                ", custom=" + custom +
                ", viewMode=" + viewMode +
                ", reorderWeight=" + reorderWeight +
                '}';
    }
}
