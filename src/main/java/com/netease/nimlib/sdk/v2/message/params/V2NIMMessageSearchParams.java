package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;

import java.util.List;

/**
 * <pre>
 * Message search parameters
 * </pre>
 */
public class V2NIMMessageSearchParams {

    /**
     * <pre>
     * Default conversation limit
     * </pre>
     */
    private static final int DEFAULT_CONVERSATION_LIMIT = 10;

    /**
     * <pre>
     * Default sort order: descending
     * </pre>
     */
    private static final V2NIMSortOrder DEFAULT_SORT_ORDER = V2NIMSortOrder.V2NIM_SORT_ORDER_DESC;

    /**
     * <pre>
     * Search keywords used to match the message content you want to query
     * </pre>
     */
    private final String keyword;

    /**
     * <pre>
     * Start time (in milliseconds) from which you want to search for messages
     * </pre>
     */
    private final long beginTime;

    /**
     * <pre>
     * End time (in milliseconds) until which you want to search for messages
     * </pre>
     */
    private final long endTime;

    /**
     * <pre>
     * Maximum number of conversations to search
     * </pre>
     */
    private final int conversationLimit;

    /**
     * <pre>
     * Return at most the number of messages per conversation. Default maximum: 10
     * </pre>
     */
    private final int messageLimit;

    /**
     * <pre>
     * Search order method. Reverse order by default
     * </pre>
     */
    private final V2NIMSortOrder sortOrder;

    /**
     * <pre>
     * List of account IDs of P2P conversations for which you want to search messages
     * </pre>
     */
    private final List<String> p2pAccountIds;

    /**
     * <pre>
     * List of IDs of teams for which you want to search messages
     * </pre>
     */
    private final List<String> teamIds;

    /**
     * <pre>
     * List of account IDs of senders
     * </pre>
     */
    private final List<String> senderAccountIds;

    /**
     * <pre>
     * List of message types to search
     * </pre>
     */
    private final List<V2NIMMessageType> messageTypes;

    /**
     * <pre>
     * List of custom message subtypes to search
     * </pre>
     */
    private final List<Integer> messageSubtypes;


    /**
     * The no-argument constructor passes 0 as the conversation limit and
     * DEFAULT_CONVERSATION_LIMIT (10) as the message limit, matching the builder's starting
     * values; it is private, so instances come only from the builder.
     */
    private V2NIMMessageSearchParams() {
        this("", 0L, 0L, 0, DEFAULT_CONVERSATION_LIMIT,
                DEFAULT_SORT_ORDER, null, null, null,
                null, null);
    }

    /**
     * Every value is stored as given, with no range or null checks; a null keyword, a negative
     * limit or an end time earlier than the begin time is kept unchanged.
     */
    private V2NIMMessageSearchParams(
            String keyword,
            long beginTime,
            long endTime,
            int conversationLimit,
            int messageLimit,
            V2NIMSortOrder sortOrder,
            List<String> p2pAccountIds,
            List<String> teamIds,
            List<String> senderAccountIds,
            List<V2NIMMessageType> messageTypes,
            List<Integer> messageSubtypes) {
        this.keyword = keyword;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.conversationLimit = conversationLimit;
        this.messageLimit = messageLimit;
        this.sortOrder = sortOrder;
        // The lists are stored by reference, not copied, so a caller who changes a list after
        // build() also changes what this object returns.
        this.p2pAccountIds = p2pAccountIds;
        this.teamIds = teamIds;
        this.senderAccountIds = senderAccountIds;
        this.messageTypes = messageTypes;
        this.messageSubtypes = messageSubtypes;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getConversationLimit() {
        return conversationLimit;
    }

    public int getMessageLimit() {
        return messageLimit;
    }

    /**
     * A null sort order, possible through withSortOrder(null), is read back as descending, so
     * callers of this getter never see null even though toString() prints the raw field.
     */
    public V2NIMSortOrder getSortOrder() {
        if (sortOrder == null) {
            return V2NIMSortOrder.V2NIM_SORT_ORDER_DESC;
        } else {
            return sortOrder;
        }
    }

    public List<String> getP2pAccountIds() {
        return p2pAccountIds;
    }

    public List<String> getTeamIds() {
        return teamIds;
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

    /**
     * The raw sortOrder field is printed here, so the output can show null while getSortOrder()
     * returns descending.
     */
    @Override
    public String toString() {
        return "V2NIMMessageSearchParams{"
                + "keyword='" + keyword + '\''
                + ", beginTime=" + beginTime
                + ", endTime=" + endTime
                + ", conversationLimit=" + conversationLimit
                + ", messageLimit=" + messageLimit
                + ", sortOrder=" + sortOrder
                + ", p2pAccountIds=" + p2pAccountIds
                + ", teamIds=" + teamIds
                + ", senderAccountIds=" + senderAccountIds
                + ", messageTypes=" + messageTypes
                + ", messageSubtypes=" + messageSubtypes
                + '}';
    }

    /**
     * A keyword is required to create the builder; the other fields start at begin and end time 0,
     * conversation limit 0, message limit 10 and descending order, and the lists start as null.
     */
    public static final class V2NIMMessageSearchParamsBuilder {
        private final String keyword;

        private long beginTime = 0L;
        private long endTime = 0L;
        /**
         * The conversation limit starts at 0 here, not DEFAULT_CONVERSATION_LIMIT; that constant
         * is used for the message limit on the next line instead.
         */
        private int conversationLimit = 0;
        private int messageLimit = DEFAULT_CONVERSATION_LIMIT;
        private V2NIMSortOrder sortOrder = DEFAULT_SORT_ORDER;
        private List<String> p2pAccountIds;
        private List<String> teamIds;
        private List<String> senderAccountIds;
        private List<V2NIMMessageType> messageTypes;
        private List<Integer> messageSubtypes;

        private V2NIMMessageSearchParamsBuilder(String keyword) {
            this.keyword = keyword;
        }

        public static V2NIMMessageSearchParamsBuilder builder(String keyword) {
            return new V2NIMMessageSearchParamsBuilder(keyword);
        }

        public V2NIMMessageSearchParamsBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withConversationLimit(int conversationLimit) {
            this.conversationLimit = conversationLimit;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withMessageLimit(int messageLimit) {
            this.messageLimit = messageLimit;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withSortOrder(V2NIMSortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withP2pAccountIds(List<String> p2pAccountIds) {
            this.p2pAccountIds = p2pAccountIds;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withTeamIds(List<String> teamIds) {
            this.teamIds = teamIds;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withSenderAccountIds(List<String> senderAccountIds) {
            this.senderAccountIds = senderAccountIds;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withMessageSubtypes(List<Integer> messageSubtypes) {
            this.messageSubtypes = messageSubtypes;
            return this;
        }

        /**
         * Each build() call creates a new object from the current builder state, so one builder
         * can produce several parameter sets, and those sets share any list instances.
         */
        public V2NIMMessageSearchParams build() {
            return new V2NIMMessageSearchParams(keyword, beginTime, endTime, conversationLimit,
                    messageLimit, sortOrder, p2pAccountIds, teamIds, senderAccountIds, messageTypes, messageSubtypes);
        }
    }
}
