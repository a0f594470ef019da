/*
 * Collects the filters and paging settings for a chatroom member query. Fields are boxed, so an
 * unset value can be told apart from a set one. The getters turn unset values into defaults: false
 * for the three only-flags, an empty string for the page token and 100 for the limit. isValid
 * checks the resolved values before a query uses them.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.io.Serializable;
import java.util.List;

/**
 * 查询聊天室成员参数
 */
public class V2NIMChatroomMemberQueryOption implements Serializable {

    private List<V2NIMChatroomMemberRole> memberRoles;

    private Boolean onlyBlocked;

    private Boolean onlyChatBanned;

    private Boolean onlyOnline;

    private String pageToken;

    private Integer limit;


    /**
     * 获取成员角色，可以同时包含多种角色，查询时取并集
     * @return 成员角色
     */
    public List<V2NIMChatroomMemberRole> getMemberRoles() {
        return memberRoles;
    }

    /**
     * 获取是否只查询被封禁成员
     *
     * @return 是否只查询被封禁成员
     */
    public boolean isOnlyBlocked() {
        return Boolean.TRUE.equals(onlyBlocked);
    }

    /**
     * 获取是否只查询被禁言成员
     *
     * @return 是否只查询被禁言成员
     */
    public boolean isOnlyChatBanned() {
        return Boolean.TRUE.equals(onlyChatBanned);
    }

    /**
     * 获取是否只查询在线成员
     *
     * @return 是否只查询在线成员
     */
    public boolean isOnlyOnline() {
        return Boolean.TRUE.equals(onlyOnline);
    }

    /**
     * 获取翻页游标。第一页可传空或不传钥，页面返回后，取返回的游标 nextToken，传入下一页查询中
     * @return 翻页游标
     */
    public String getPageToken() {
        // Null becomes an empty string, so a null token and an empty token read the same.
        return pageToken == null ? "" : pageToken;
    }

    /**
     * 获取每页返回的数量限制，默认为100
     *
     * @return 每页返回的数量限制
     */
    public int getLimit() {
        // A set value is returned as is, even zero or a negative number; isValid rejects those.
        return limit == null ? 100 : limit;
    }

    /**
     * 设置成员角色
     *
     * @param memberRoles 成员角色
     */
    public void setMemberRoles(List<V2NIMChatroomMemberRole> memberRoles) {
        this.memberRoles = memberRoles;
    }

    /**
     * 设置是否只查询被封禁成员
     *
     * @param onlyBlocked 是否只查询被封禁成员
     */
    public void setOnlyBlocked(boolean onlyBlocked) {
        this.onlyBlocked = onlyBlocked;
    }

    /**
     * 设置是否只查询被禁言成员
     *
     * @param onlyChatBanned 是否只查询被禁言成员
     */
    public void setOnlyChatBanned(boolean onlyChatBanned) {
        this.onlyChatBanned = onlyChatBanned;
    }

    /**
     * 设置是否只查询在线成员
     *
     * @param onlyOnline 是否只查询在线成员
     */
    public void setOnlyOnline(boolean onlyOnline) {
        this.onlyOnline = onlyOnline;
    }

    /**
     * 设置翻页游标。第一页可传空或不传钥，页面返回后，取返回的游标 nextToken，传入下一页查询中
     * @param pageToken 翻页游标。
     */
    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    /**
     * 设置每页返回的数量限制
     * @param limit 每页返回的数量限制
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Fails when the resolved limit is zero or negative, e.g. after setLimit(0), or when the role
     * list contains a null entry. A null or empty role list passes. The boolean flags and the page
     * token are not checked.
     */
    public boolean isValid() {
        if (getLimit() <= 0) {
            return false;
        }
        if (memberRoles != null && memberRoles.contains(null)) {
            return false;
        }
        return true;
    }
}
