/*
 * Holds the channel categories returned for a lookup by ID, with no paging values. The constructor
 * stores the list reference and getCategories returns that same reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.io.Serializable;
import java.util.List;

/**
 * 按 ID 查询频道分组的结果
 */
public class QChatGetChannelCategoriesResult implements Serializable {

    private final List<QChatChannelCategory> categories;

    public QChatGetChannelCategoriesResult(List<QChatChannelCategory> categories) {
        this.categories = categories;
    }

    public List<QChatChannelCategory> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        // A null list prints as "categories=null".
        return "QChatGetChannelCategoriesResult{" +
                "categories=" + categories +
                '}';
    }
}
