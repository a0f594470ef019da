package com.netease.nimlib.sdk.v2.team.option;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRoleQueryType;

/**
 * V2NIMTeamMemberQueryOption的查询参数
 *
 * <p>用于查询群成员列表的参数，包括群成员角色类型、是否禁言、查询方向等信息。
 */
public class V2NIMTeamMemberQueryOption {
    /**
     * No default. isValid rejects null, so this must be set through the full constructor or the
     * setter.
     */
    private V2NIMTeamMemberRoleQueryType roleQueryType;
    /**
     * Boxed, but it starts as false and both writers take a primitive, so it never becomes null.
     */
    private Boolean onlyChatBanned = false;
    /**
     * Defaults to descending. The constructor and setter store whatever they are given, including
     * null.
     */
    private V2NIMQueryDirection direction = V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
    /**
     * The constructor and setter store the token unchecked, including null.
     */
    private String nextToken = "";
    /**
     * Stays null until set. getLimit then returns null, and isValid accepts that.
     */
    private Integer limit;

    /**
     * Leaves roleQueryType null, so isValid fails until setRoleQueryType is called.
     */
    public V2NIMTeamMemberQueryOption() {
    }

    /**
     * 构造函数
     * @param roleQueryType 群成员角色类型 {@link V2NIMTeamMemberRoleQueryType}
     * @param onlyChatBanned 是否只查询禁言用户
     * @param direction 查询方向 {@link V2NIMQueryDirection}
     * @param nextToken 查询的起始位置
     * @param limit 查询的限制数量
     */
    public V2NIMTeamMemberQueryOption(V2NIMTeamMemberRoleQueryType roleQueryType,
                                      boolean onlyChatBanned,
                                      V2NIMQueryDirection direction,
                                      String nextToken,
                                      int limit) {
        this.roleQueryType = roleQueryType;
        this.onlyChatBanned = onlyChatBanned;
        this.direction = direction;
        this.nextToken = nextToken;
        this.limit = limit;
    }

    /**
     * 获取群成员角色类型
     * @return 群成员角色类型
     */
    public V2NIMTeamMemberRoleQueryType getRoleQueryType() {
        return roleQueryType;
    }

    /**
     * 设置群成员角色类型
     * @param roleQueryType 群成员角色类型 {@link V2NIMTeamMemberRoleQueryType}
     */
    public void setRoleQueryType(V2NIMTeamMemberRoleQueryType roleQueryType) {
        this.roleQueryType = roleQueryType;
    }

    /**
     * 判断是否只查询禁言用户
     * @return 是否只查询禁言用户
     */
    public Boolean isOnlyChatBanned() {
        return onlyChatBanned;
    }

    /**
     * 设置是否只查询禁言用户
     * @param onlyChatBanned 是否只查询禁言用户
     */
    public void setOnlyChatBanned(boolean onlyChatBanned) {
        this.onlyChatBanned = onlyChatBanned;
    }

    /**
     * 获取查询方向
     * @return 查询方向 {@link V2NIMQueryDirection}
     */
    public V2NIMQueryDirection getDirection() {
        return direction;
    }

    /**
     * 设置查询方向
     * @param direction 查询方向 {@link V2NIMQueryDirection}
     */
    public void setDirection(V2NIMQueryDirection direction) {
        this.direction = direction;
    }

    /**
     * 获取查询的起始位置
     * @return 查询的起始位置
     */
    public String getNextToken() {
        return nextToken;
    }

    /**
     * 设置查询的起始位置
     * @param nextToken 查询的起始位置
     */
    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    /**
     * 获取查询的限制数量
     * @return 查询的限制数量，未设置时为 null
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * 设置查询的限制数量
     * @param limit 查询的限制数量
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 判断 V2NIMTeamMemberQueryOption 是否有效
     * @return 是否有效
     */
    public boolean isValid() {
        // A role type is required, whatever the limit.
        if (roleQueryType == null) {
            return false;
        }
        // An unset limit passes; a set limit of 0 or below fails. Direction and nextToken are
        // never checked.
        return limit == null || limit > 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("V2NIMTeamMemberQueryOption{");
        sb.append("roleQueryType=").append(roleQueryType);
        sb.append(", onlyChatBanned=").append(onlyChatBanned);
        sb.append(", direction=").append(direction);
        sb.append(", nextToken='").append(nextToken).append('\'');
        sb.append(", limit=").append(limit);
        sb.append('}');
        return sb.toString();
    }
}
