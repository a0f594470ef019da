/*
 * Immutable argument holding the id of the channel category to delete; the id is not
 * range-checked.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 删除频道分组
 */
public class QChatDeleteChannelCategoryParam {

    private final long categoryId;

    public QChatDeleteChannelCategoryParam(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    @Override
    public String toString() {
        return "QChatDeleteChannelCategoryParam{" +
                "categoryId=" + categoryId +
                '}';
    }
}
