/*
 * Wraps a list of category IDs for an ID lookup. The list is kept by reference, with no null,
 * empty or duplicate check.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 按 ID 查询频道分组
 */
public class QChatGetChannelCategoriesParam {

    private final List<Long> categoryIds;

    public QChatGetChannelCategoriesParam(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    @Override
    public String toString() {
        return "QChatGetChannelCategoriesParam{" +
                "categoryIds=" + categoryIds +
                '}';
    }
}
