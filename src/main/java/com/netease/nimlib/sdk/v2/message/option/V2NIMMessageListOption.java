/*
 * Holds the parameters for listing a conversation's message history: the conversation, allowed
 * types, a begin and end timestamp, page size, an anchor message, direction, a strict-mode flag
 * and a flag choosing local-only lookup. It is immutable and is made through the nested builder.
 * The builder takes the conversation ID first, each with-method overwrites one staged value and
 * returns the builder, and build passes all of them to the private constructor. Unset values
 * become zero for both times, 50 for the limit, descending direction, false for both flags and
 * null for the type list and anchor.
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

/**
 * 获取消息历史记录选项
 * onlyQueryLocal == true，从本地获取，否则从服务器获取
 */
public class V2NIMMessageListOption implements Serializable {

    // 默认从服务器查询的最早时间range
    private static final long DEFAULT_BEGIN_TIME = 0;
    // 默认从服务器查询的最晚时间range
    private static final long DEFAULT_END_TIME = 0;
    // 默认从服务器查询的最大消息数
    private static final int DEFAULT_LIMIT = 50;
    // 默认从服务器查询的消息方向
    private static final V2NIMMessageQueryDirection DEFAULT_DIRECTION = V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;

    // 会话ID
    private final String conversationId;

    // 消息类型查询限定列表
    private final List<V2NIMMessageType> messageTypes;

    // 最早消息时间，消息时间戳
    private final long beginTime;

    // 最晚消息时间，消息时间戳
    private final long endTime;

    // 单次查询的消息数量
    private final int limit;

    // 锚点消息
    private final V2NIMMessage anchorMessage;

    // 搜索消息的方向
    private final V2NIMMessageQueryDirection direction;

    // 是否严格模式
    private final boolean strictMode;

    // 是否只查询本地消息, true: 从本地查询，false: 从服务器查询
    private final boolean onlyQueryLocal;

    /**
     * Private default with an empty conversation ID and the same defaults the builder uses;
     * callers outside the class cannot reach it.
     */
    private V2NIMMessageListOption() {
        this("", null, DEFAULT_BEGIN_TIME, DEFAULT_END_TIME, DEFAULT_LIMIT, null, DEFAULT_DIRECTION, false, false);
    }

    private V2NIMMessageListOption(String conversationId, List<V2NIMMessageType> messageTypes, long beginTime, long endTime, int limit, V2NIMMessage anchorMessage, V2NIMMessageQueryDirection direction, boolean strictMode, boolean onlyQueryLocal) {
        this.conversationId = conversationId;
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.limit = limit;
        this.anchorMessage = anchorMessage;
        // The builder's direction starts null, so this fallback supplies the descending default
        // whenever withDirection was not called or was given null.
        this.direction = (direction == null) ? DEFAULT_DIRECTION : direction;
        this.strictMode = strictMode;
        this.onlyQueryLocal = onlyQueryLocal;
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLimit() {
        return limit;
    }

    public V2NIMMessage getAnchorMessage() {
        return anchorMessage;
    }

    public V2NIMMessageQueryDirection getDirection() {
        // Checks again so the getter never returns null, even though the constructor already
        // resolved it.
        return (direction == null) ? DEFAULT_DIRECTION : direction;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public boolean isOnlyQueryLocal() {
        return onlyQueryLocal;
    }

    public static final class V2NIMMessageListOptionBuilder {
        private List<V2NIMMessageType> messageTypes;
        /**
         * Begin and end times start at zero and limit at 50. These are the same constants the
         * private default constructor uses, so both paths produce matching defaults.
         */
        private long beginTime = DEFAULT_BEGIN_TIME;
        private long endTime = DEFAULT_END_TIME;
        private int limit = DEFAULT_LIMIT;
        private V2NIMMessage anchorMessage;
        private V2NIMMessageQueryDirection direction;
        /**
         * Both flags start false, so a built option is neither local-only nor strict unless the
         * matching with-method is called.
         */
        private boolean strictMode;
        private boolean onlyQueryLocal;
        private final String conversationId;

        private V2NIMMessageListOptionBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        public static V2NIMMessageListOptionBuilder builder(String conversationId) {
            return new V2NIMMessageListOptionBuilder(conversationId);
        }

        /**
         * The list reference is stored as given and handed to the option unchanged; a null list
         * stays null.
         */
        public V2NIMMessageListOptionBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        public V2NIMMessageListOptionBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public V2NIMMessageListOptionBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public V2NIMMessageListOptionBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public V2NIMMessageListOptionBuilder withAnchorMessage(V2NIMMessage anchorMessage) {
            this.anchorMessage = anchorMessage;
            return this;
        }

        public V2NIMMessageListOptionBuilder withDirection(V2NIMMessageQueryDirection direction) {
            this.direction = direction;
            return this;
        }

        public V2NIMMessageListOptionBuilder withStrictMode(boolean strictMode) {
            this.strictMode = strictMode;
            return this;
        }

        public V2NIMMessageListOptionBuilder withOnlyQueryLocal(boolean onlyQueryLocal) {
            this.onlyQueryLocal = onlyQueryLocal;
            return this;
        }

        public V2NIMMessageListOption build() {
            // Example: builder("c").withLimit(20).withOnlyQueryLocal(true).build() yields limit
            // 20, onlyQueryLocal true, strictMode false, both times 0 and direction descending.
            return new V2NIMMessageListOption(conversationId, messageTypes, beginTime, endTime, limit, anchorMessage, direction, strictMode, onlyQueryLocal);
        }
    }

}
