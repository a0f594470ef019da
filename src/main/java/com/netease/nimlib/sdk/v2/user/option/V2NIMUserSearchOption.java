/*
 * Holds a user-search request that cannot change after creation: a keyword plus three flags that
 * choose whether names, account IDs and mobile numbers are matched. The nested builder starts from
 * the class constants (name on, account ID and mobile off) and lets each flag be overridden. build
 * then copies the values into final fields.
 */
package com.netease.nimlib.sdk.v2.user.option;

public class V2NIMUserSearchOption {
    private final String keyword;
    /**
     * 搜索对象--用户名
     */
    private final boolean searchName;
    /**
     * 搜索对象--accountId
     */
    private final boolean searchAccountId;
    /**
     * 搜索对象--手机号
     */
    private final boolean searchMobile;

    /**
     * Pairs an empty keyword with the same default flags the builder starts from.
     */
    private V2NIMUserSearchOption() {
        this("", SEARCH_NAME, SEARCH_ACCOUNT_ID, SEARCH_MOBILE);
    }

    private V2NIMUserSearchOption(final String keyword,
            final boolean searchName, final boolean searchAccountId,
            final boolean searchMobile) {
        this.keyword = keyword;
        this.searchName = searchName;
        this.searchAccountId = searchAccountId;
        this.searchMobile = searchMobile;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isSearchName() {
        return searchName;
    }

    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    public boolean isSearchMobile() {
        return searchMobile;
    }

    @Override
    public String toString() {
        return "V2NIMUserSearchOption{" +
                "keyword='" + keyword + '\'' +
                ", searchName=" + searchName +
                ", searchAccountId=" + searchAccountId +
                ", searchMobile=" + searchMobile +
                '}';
    }

    /**
     * The keyword is fixed when the builder is created; each with method returns the builder
     * itself, so calls can be chained.
     */
    public static final class V2NIMUserSearchOptionBuilder {
        /**
         * 关键词（必填）
         */
        private final String keyword;
        /**
         * 搜索对象--用户名
         */
        private boolean searchName;
        /**
         * 搜索对象--accountId
         */
        private boolean searchAccountId;
        /**
         * 搜索对象--手机号
         */
        private boolean searchMobile;

        private V2NIMUserSearchOptionBuilder(final String keyword) {
            this.keyword = keyword;
            this.searchName = SEARCH_NAME;
            this.searchAccountId = SEARCH_ACCOUNT_ID;
            this.searchMobile = SEARCH_MOBILE;
        }

        /**
         * The keyword is stored as given, with no null or empty check, so builder(null).build()
         * yields an option whose getKeyword returns null.
         */
        public static V2NIMUserSearchOptionBuilder builder(String keyword) {
            return new V2NIMUserSearchOptionBuilder(keyword);
        }

        public V2NIMUserSearchOptionBuilder withSearchName(final boolean searchName) {
            this.searchName = searchName;
            return this;
        }

        public V2NIMUserSearchOptionBuilder withSearchAccountId(final boolean searchAccountId) {
            this.searchAccountId = searchAccountId;
            return this;
        }

        public V2NIMUserSearchOptionBuilder withSearchMobile(final boolean searchMobile) {
            this.searchMobile = searchMobile;
            return this;
        }

        /**
         * Each call creates a new option from the builder's current values, so the builder can be
         * reused, and later flag changes do not affect options already built.
         */
        public V2NIMUserSearchOption build() {
            return new V2NIMUserSearchOption(keyword, searchName, searchAccountId, searchMobile);
        }
    }

    /**
     * These are compile-time constants, so using them in the constructors above their declaration
     * is legal; with no with call, only name search is on.
     */
    private static final boolean SEARCH_NAME = true;
    private static final boolean SEARCH_ACCOUNT_ID = false;
    private static final boolean SEARCH_MOBILE = false;
}
