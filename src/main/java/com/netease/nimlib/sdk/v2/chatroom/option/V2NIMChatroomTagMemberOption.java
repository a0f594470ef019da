/*
 * Holds a member tag plus paging settings for a tag-based member query. The getters turn an unset
 * page token into an empty string and an unset limit into 100.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 聊天室根据聊天室成员标签分页查询成员参数
 */
public class V2NIMChatroomTagMemberOption implements Serializable {

    private String tag;

    private String pageToken;

    private Integer limit;

    public V2NIMChatroomTagMemberOption() {
    }

    public V2NIMChatroomTagMemberOption(String tag, String pageToken, Integer limit) {
        this.tag = tag;
        this.pageToken = pageToken;
        this.limit = limit;
    }

    /**
     * 获取聊天室成员标签
     *
     * @return 聊天室成员标签
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取翻页游标。第一页可传空或不传值，翻页后，传递上一页返回的 nextToken 查询下一页
     *
     * @return 翻页游标，默认为空字符串
     */
    public String getPageToken() {
        // Null is returned as an empty string, so callers need no null check.
        return pageToken == null ? "" : pageToken;
    }

    /**
     * 获取每页返回的数量限制
     *
     * @return 每页返回的数量限制，默认为100
     */
    public int getLimit() {
        return limit == null ? 100 : limit;
    }

    /**
     * 设置聊天室成员标签
     *
     * @param tag 聊天室成员标签
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置翻页游标。第一页可传空或不传值，翻页后，传递上一页返回的 nextToken 查询下一页
     *
     * @param pageToken 翻页游标
     */
    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    /**
     * 设置每页返回的数量限制
     *
     * @param limit 每页返回的数量限制
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * A null or empty tag fails, as checked by Android's TextUtils. The limit check reads the raw
     * field rather than getLimit(), so an unset limit passes, while an explicit zero or negative
     * value fails.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        if (limit != null && limit <= 0) {
            return false;
        }
        return true;
    }
}
