/*
 * Immutable, serializable holder for one page of commentators, with a flag for more pages, the
 * token for the next request and a total count. All four fields are set once in the constructor
 * and only read afterward.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatCommentator;

import java.io.Serializable;
import java.util.List;

/**
 * 获取特定身份请求观众返回结果
 *
 */
public class QChatGetCommentatorsResult implements Serializable {

    private final List<QChatCommentator> commentators;

    private final boolean hasMore;

    private final String pageToken;

    private final int total;

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show
     * through getCommentators.
     */
    public QChatGetCommentatorsResult(List<QChatCommentator> commentators, boolean hasMore, String pageToken, int total) {
        this.commentators = commentators;
        this.hasMore = hasMore;
        this.pageToken = pageToken;
        this.total = total;
    }

    /**
     * 获取当前频道内最新的观众列表
     *
     * @return 观众列表
     */
    public List<QChatCommentator> getCommentators() {
        return commentators;
    }

    /**
     * 是否需要分页拉取所有
     */
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * 分页标记
     */
    public String getPageToken() {
        return pageToken;
    }

    /**
     * 获取当前申请上麦的观众总数
     *
     * @return 数量
     */
    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        // Only the list's size is logged, and a null list prints as "0", so the string stays short
        // and cannot fail on a null list.
        return "QChatGetCommentatorsResult{" +
                "commentators.size=" + (commentators == null ? "0" : commentators.size()) +
                ", hasMore=" + hasMore +
                ", pageToken=" + pageToken +
                ", total=" + total +
                '}';
    }
}
