/*
 * Holds the parameters of an extended message search: conversation, keywords with a match mode,
 * sender accounts, message types and subtypes, a start time and period, page size, direction,
 * strategy and page token. Instances cannot change and come only from the nested builder.
 * builder() creates it with defaults, chained with-methods override single values, and build
 * passes all twelve values by position to the private constructor. The defaults are OR keyword
 * matching, a limit of 20, backward direction and the FTS strategy; the other fields start as null
 * or 0.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchStrategy;

import java.util.List;

/**
 * 高级消息检索参数
 */
public class V2NIMMessageSearchExParams {

    /**
     * 检索会话ID
     */
    private final String conversationId;

    /**
     * 检索关键字列表
     */
    private final List<String> keywordList;

    /**
     * 关键字匹配方式
     */
    private final V2NIMSearchKeywordMathType keywordMatchType;

    /**
     * 检索关键字列表对应的消息发送方accountId列表
     */
    private final List<String> senderAccountIds;

    /**
     * 消息类型列表
     */
    private final List<V2NIMMessageType> messageTypes;

    /**
     * 检索消息类型子列表
     */
    private final List<Integer> messageSubtypes;

    /**
     * 检索起始时间戳
     */
    private final long searchStartTime;

    /**
     * 检索时间区间
     */
    private final long searchTimePeriod;

    /**
     * 分页查询时的数据上限，最多100条
     */
    private final int limit;

    /**
     * 检索方向，默认为 V2NIM_SEARCH_DIRECTION_BACKWARD
     */
    private final V2NIMSearchDirection direction;

    /**
     * 检索策略，默认为 V2NIM_SEARCH_STRATEGY_FTS
     */
    private final V2NIMSearchStrategy strategy;

    /**
     * 分页查询游标
     */
    private final String pageToken;

    // 默认检索方向与检索策略
    private static final V2NIMSearchDirection DIRECTION_DEFAULT = V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_BACKWARD;
    /**
     * Used by both the private no-arg constructor and the builder's starting direction and
     * strategy, so changing either constant changes both defaults.
     */
    private static final V2NIMSearchStrategy STRATEGY_DEFAULT = V2NIMSearchStrategy.V2NIM_SEARCH_STRATEGY_FTS;

    /**
     * the max value of "limit" field
     */
    public static final int LIMIT_MAX = 100;
    /**
     * the default value of "limit" field
     */
    public static final int LIMIT_DEFAULT = 20;

    /**
     * Private and not used by the builder. It produces the same defaults the builder starts with,
     * with all lists and strings null and both times 0.
     */
    private V2NIMMessageSearchExParams() {
        this(
                null,
                null,
                V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR,
                null,
                null,
                null,
                0,
                0,
                LIMIT_DEFAULT,
                DIRECTION_DEFAULT,
                STRATEGY_DEFAULT,
                null
        );
    }

    /**
     * Several of the twelve parameters share a type. conversationId and pageToken are both String,
     * keywordList and senderAccountIds are both List of String, and the two times are both long.
     * Swapping any such pair in build would compile silently, so the argument order must be kept.
     * Lists are stored by reference, so later changes the caller makes to a list show through the
     * getters.
     */
    private V2NIMMessageSearchExParams(String conversationId, List<String> keywordList, V2NIMSearchKeywordMathType keywordMatchType, List<String> senderAccountIds, List<V2NIMMessageType> messageTypes, List<Integer> messageSubtypes, long searchStartTime, long searchTimePeriod, int limit, V2NIMSearchDirection direction, V2NIMSearchStrategy strategy, String pageToken) {
        this.conversationId = conversationId;
        this.keywordList = keywordList;
        this.keywordMatchType = keywordMatchType;
        this.senderAccountIds = senderAccountIds;
        this.messageTypes = messageTypes;
        this.messageSubtypes = messageSubtypes;
        this.searchStartTime = searchStartTime;
        this.searchTimePeriod = searchTimePeriod;
        this.limit = limit;
        this.direction = direction;
        this.strategy = strategy;
        this.pageToken = pageToken;
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public V2NIMSearchKeywordMathType getKeywordMatchType() {
        return keywordMatchType;
    }

    public List<String> getSenderAccountIds() {
        return senderAccountIds;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public List<Integer> getMessageSubtypes() {
        return messageSubtypes;
    }

    public long getSearchStartTime() {
        return searchStartTime;
    }

    public long getSearchTimePeriod() {
        return searchTimePeriod;
    }

    public int getLimit() {
        return limit;
    }

    public V2NIMSearchDirection getDirection() {
        return direction;
    }

    public V2NIMSearchStrategy getStrategy() {
        return strategy;
    }

    public String getPageToken() {
        return pageToken;
    }

    @Override
    public String toString() {
        // The text includes every field except direction and strategy.
        return "V2NIMMessageSearchExParams{" +
                "conversationId='" + conversationId + '\'' +
                ", keywordList=" + keywordList +
                ", keywordMatchType=" + keywordMatchType +
                ", senderAccountIds=" + senderAccountIds +
                ", messageTypes=" + messageTypes +
                ", messageSubtypes=" + messageSubtypes +
                ", searchStartTime=" + searchStartTime +
                ", searchTimePeriod=" + searchTimePeriod +
                ", limit=" + limit +
                ", pageToken='" + pageToken + '\'' +
                '}';
    }


    /**
     * The builder's constructor is private, so start with builder(). Nothing is validated when
     * setting values or building.
     */
    public static final class V2NIMMessageSearchExParamsBuilder {
        private String conversationId;
        private List<String> keywordList;
        /**
         * Starts at OR matching. withKeywordMatchType has no null guard, so passing null replaces
         * this default with null.
         */
        private V2NIMSearchKeywordMathType keywordMatchType = V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;
        private List<String> senderAccountIds;
        private List<V2NIMMessageType> messageTypes;
        private List<Integer> messageSubtypes;
        /**
         * Both times start at 0 when never set.
         */
        private long searchStartTime;
        private long searchTimePeriod;
        /**
         * Starts at 20, the same value as LIMIT_DEFAULT.
         */
        private int limit = 20;
        private V2NIMSearchDirection direction = DIRECTION_DEFAULT;
        private V2NIMSearchStrategy strategy = STRATEGY_DEFAULT;
        private String pageToken;

        private V2NIMMessageSearchExParamsBuilder() {
        }

        /**
         * Each call returns a new builder, so two searches never share pending values.
         */
        public static V2NIMMessageSearchExParamsBuilder builder() {
            return new V2NIMMessageSearchExParamsBuilder();
        }

        /**
         * 检索会话ID
         *
         * @param conversationId 检索会话ID
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        /**
         * 检索关键字列表
         *
         * @param keywordList 检索关键字列表
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withKeywordList(List<String> keywordList) {
            // The list is kept by reference, not copied; the same holds for the sender, type and
            // subtype lists.
            this.keywordList = keywordList;
            return this;
        }

        /**
         * 关键字匹配方式
         *
         * @param keywordMatchType 关键字匹配方式
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withKeywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
            this.keywordMatchType = keywordMatchType;
            return this;
        }

        /**
         * 检索关键字列表对应的消息发送方accountId列表
         *
         * @param senderAccountIds 检索关键字列表对应的消息发送方accountId列表
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withSenderAccountIds(List<String> senderAccountIds) {
            this.senderAccountIds = senderAccountIds;
            return this;
        }

        /**
         * 消息类型列表
         *
         * @param messageTypes 消息类型列表
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        /**
         * 检索消息类型子列表
         *
         * @param messageSubtypes 检索消息类型子列表
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withMessageSubtypes(List<Integer> messageSubtypes) {
            this.messageSubtypes = messageSubtypes;
            return this;
        }

        /**
         * 检索起始时间戳
         *
         * @param searchStartTime 检索起始时间戳
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withSearchStartTime(long searchStartTime) {
            this.searchStartTime = searchStartTime;
            return this;
        }

        /**
         * 检索时间区间
         *
         * @param searchTimePeriod 检索时间区间
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withSearchTimePeriod(long searchTimePeriod) {
            // Stored as given; its relation to searchStartTime is not checked here.
            this.searchTimePeriod = searchTimePeriod;
            return this;
        }

        /**
         * 分页查询时的数据上限，最多100条
         *
         * @param limit 分页查询时的数据上限
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withLimit(int limit) {
            // Stored unchanged. Nothing in this builder checks it against LIMIT_MAX (100), so
            // values above it, as well as 0 or negative values, reach the params as given.
            this.limit = limit;
            return this;
        }

        /**
         * 检索方向，默认为 V2NIM_SEARCH_DIRECTION_BACKWARD；传入 null 时保持原值
         *
         * @param direction 检索方向
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withSearchDirection(V2NIMSearchDirection direction) {
            // A null direction is ignored and the current value is kept. For example,
            // withSearchDirection(null) right after builder() still yields BACKWARD.
            if (direction == null) {
                return this;
            }
            this.direction = direction;
            return this;
        }

        /**
         * 检索策略，默认为 V2NIM_SEARCH_STRATEGY_FTS
         *
         * @param strategy 检索策略
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withSearchStrategy(V2NIMSearchStrategy strategy) {
            // Unlike withSearchDirection, there is no null guard here, so passing null replaces
            // the FTS default and build passes null on.
            this.strategy = strategy;
            return this;
        }

        /**
         * 分页查询游标
         *
         * @param pageToken 分页查询游标
         * @return V2NIMMessageSearchExParamsBuilder
         */
        public V2NIMMessageSearchExParamsBuilder withPageToken(String pageToken) {
            this.pageToken = pageToken;
            return this;
        }

        public V2NIMMessageSearchExParams build() {
            // Reads the builder's current fields at the time of the call. Calling build again
            // after further with-calls yields a separate params object with the newer values,
            // while earlier results keep theirs.
            return new V2NIMMessageSearchExParams(
                    conversationId,
                    keywordList,
                    keywordMatchType,
                    senderAccountIds,
                    messageTypes,
                    messageSubtypes,
                    searchStartTime,
                    searchTimePeriod,
                    limit,
                    direction,
                    strategy,
                    pageToken
            );
        }
    }
}
