/*
 * Immutable options for searching team members. Both constructors are private, so the nested
 * builder creates instances: it takes keyword, team type and next token up front, and lets team
 * id, order, limit and the account-id flag be changed before build. The builder's copy constructor
 * starts from an existing option, because the option itself has no setters. For example, new
 * V2NIMTeamMemberSearchOptionBuilder(option).withLimit(30).build() gives a second option that is
 * equal to the first except for the limit.
 */
package com.netease.nimlib.sdk.v2.team.option;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

/**
 * 搜索群成员参数
 *
 * <p>用于搜索群成员列表的参数，包括关键词、teamId、群类型、查询的偏移量、查询的排序方式、查询的限制数量。
 */
public class V2NIMTeamMemberSearchOption {

    /**
     * These defaults (limit 10, descending order, the empty page token, account-id search off)
     * feed both the private no-argument constructor and the builder's field initializers, so
     * changing one changes both paths.
     */
    private static final int TEAM_MEMBER_SEARCH_OPTION_LIMIT_DEFAULT = 10;
    private static final V2NIMSortOrder TEAM_MEMBER_SEARCH_OPTION_ORDER_DEFAULT = V2NIMSortOrder.V2NIM_SORT_ORDER_DESC;
    private static final String TEAM_MEMBER_SEARCH_OPTION_PAGETOKEN_DEFAULT = "";
    private static final boolean TEAM_MEMBER_SEARCH_OPTION_SEARCH_ACCOUNT_ID = false;

    /**
     * All fields are final and have no setters, so an option never changes after build. To adjust
     * one, copy it into a builder.
     */
    private final String keyword;
    private final V2NIMTeamType teamType;
    private final String teamId;
    private final String nextToken;
    private final V2NIMSortOrder order;
    private final int limit;
    private final boolean searchAccountId;

    private V2NIMTeamMemberSearchOption() {
        this(null,
                null,
                null,
                TEAM_MEMBER_SEARCH_OPTION_PAGETOKEN_DEFAULT,
                TEAM_MEMBER_SEARCH_OPTION_ORDER_DEFAULT,
                TEAM_MEMBER_SEARCH_OPTION_LIMIT_DEFAULT,
                TEAM_MEMBER_SEARCH_OPTION_SEARCH_ACCOUNT_ID);
    }

    /**
     * Stores each value exactly as given, without checks. A null keyword, team type or order, or a
     * limit of 0, is kept unchanged.
     */
    private V2NIMTeamMemberSearchOption(String keyword, V2NIMTeamType teamType, String teamId, String nextToken, V2NIMSortOrder order, int limit, boolean searchAccountId) {
        this.keyword = keyword;
        this.teamType = teamType;
        this.teamId = teamId;
        this.nextToken = nextToken;
        this.order = order;
        this.limit = limit;
        this.searchAccountId = searchAccountId;
    }

    /**
     * 获取搜索关键词
     *
     * @return 搜索关键词
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * 群类型
     *
     * @return 群类型
     */
    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    /**
     * 群ID，默认为null
     *
     * @return 群ID
     */
    public String getTeamId() {
        return teamId;
    }

    /**
     * 分页起始标识。传入上次返回的 nextToken，则从该位置继续获取更多结果。
     *
     * @return 分页起始标识
     */
    public String getNextToken() {
        return nextToken;
    }

    /**
     * 群成员排序方式，默认降序
     *
     * @return 群成员排序方式
     */
    public V2NIMSortOrder getOrder() {
        return order;
    }

    /**
     * 查询的限制数量，默认10
     *
     * @return 查询的限制数量
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 是否搜索群成员帐号，默认为false
     *
     * @return 是否搜索群成员帐号
     */
    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    @Override
    public String toString() {
        return "V2NIMTeamMemberSearchOption{" +
                "keyword='" + keyword + '\'' +
                ", teamType=" + teamType +
                ", teamId='" + teamId + '\'' +
                ", nextToken='" + nextToken + '\'' +
                ", order=" + order +
                ", limit=" + limit +
                ", searchAccountId=" + searchAccountId +
                '}';
    }

    /**
     * Mutable staging object for one option. Keyword, team type and next token are final here, so
     * they are fixed when the builder is constructed. The other fields start at the class defaults
     * until a with* call replaces them.
     */
    public static final class V2NIMTeamMemberSearchOptionBuilder {

        private final String keyword;
        private final V2NIMTeamType teamType;
        private final String nextToken;
        private String teamId;
        private V2NIMSortOrder order = TEAM_MEMBER_SEARCH_OPTION_ORDER_DEFAULT;
        private int limit = TEAM_MEMBER_SEARCH_OPTION_LIMIT_DEFAULT;
        private boolean searchAccountId = TEAM_MEMBER_SEARCH_OPTION_SEARCH_ACCOUNT_ID;

        public V2NIMTeamMemberSearchOptionBuilder(String keyword, V2NIMTeamType teamType, String nextToken) {
            this.keyword = keyword;
            this.teamType = teamType;
            this.nextToken = nextToken;
        }

        /**
         * Copies every field, including teamId, which the three-argument constructor leaves null.
         * The source option is only read, so it stays unchanged.
         */
        public V2NIMTeamMemberSearchOptionBuilder(V2NIMTeamMemberSearchOption option) {
            this.keyword = option.keyword;
            this.teamType = option.teamType;
            this.teamId = option.teamId;
            this.nextToken = option.nextToken;
            this.order = option.order;
            this.limit = option.limit;
            this.searchAccountId = option.searchAccountId;
        }

        /**
         * Same result as calling the three-argument constructor directly.
         */
        public static V2NIMTeamMemberSearchOptionBuilder builder(String keyword, V2NIMTeamType teamType, String nextToken) {
            return new V2NIMTeamMemberSearchOptionBuilder(keyword, teamType, nextToken);
        }

        /**
         * Each with* method returns this same builder so calls can be chained. A later call for
         * the same field overwrites the earlier value.
         */
        public V2NIMTeamMemberSearchOptionBuilder withTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        /**
         * Passing null stores null and replaces the descending default.
         */
        public V2NIMTeamMemberSearchOptionBuilder withOrder(V2NIMSortOrder order) {
            this.order = order;
            return this;
        }

        public V2NIMTeamMemberSearchOptionBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public V2NIMTeamMemberSearchOptionBuilder withSearchAccountId(boolean searchAccountId) {
            this.searchAccountId = searchAccountId;
            return this;
        }

        /**
         * Creates a new option from the builder's current values. The builder stays usable, and
         * later changes affect only options built afterwards.
         */
        public V2NIMTeamMemberSearchOption build() {
            return new V2NIMTeamMemberSearchOption(keyword, teamType, teamId, nextToken, order, limit, searchAccountId);
        }
    }
}
