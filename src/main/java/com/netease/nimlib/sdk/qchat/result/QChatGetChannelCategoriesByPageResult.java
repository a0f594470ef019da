/*
 * Carries one page of channel categories with two paging values, a numeric time tag and a string
 * cursor, alongside the hasMore flag. The constructor stores all four as given and the getters
 * return them unchanged.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询频道分组的结果
 */
public class QChatGetChannelCategoriesByPageResult implements Serializable {

    private final boolean hasMore;

    private final long nextTimeTag;

    /**
     * Kept separately from nextTimeTag, since this class never derives one from the other. A null
     * cursor is stored and printed as "null".
     */
    private final String cursor;

    private final List<QChatChannelCategory> categories;

    public QChatGetChannelCategoriesByPageResult(boolean hasMore, long nextTimeTag, String cursor, List<QChatChannelCategory> categories) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
        this.cursor = cursor;
        this.categories = categories;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public String getCursor() {
        return cursor;
    }

    public List<QChatChannelCategory> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return "QChatGetChannelCategoriesByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", cursor=" + cursor +
                ", categories=" + categories +
                '}';
    }
}
