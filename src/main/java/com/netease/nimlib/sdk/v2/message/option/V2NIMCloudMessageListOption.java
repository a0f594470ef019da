/*
 * Holds the parameters for fetching a conversation's message history from the server:
 * conversation, allowed message types, a begin and end timestamp, page size, an anchor message and
 * a query direction. The option is immutable and is built through the nested builder, which fixes
 * the conversation ID when created and collects the rest through chained with-methods. Anything
 * not set keeps the defaults of zero for both times, 50 messages per query and descending
 * direction, while the type list and anchor stay null.
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

/**
 * 从服务器获取消息历史记录选项
 */
public class V2NIMCloudMessageListOption implements Serializable {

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

    /**
     * Private fallback that applies the same defaults as the builder, with an empty conversation
     * ID; code outside the class cannot call it.
     */
    private V2NIMCloudMessageListOption() {
        this("", null, DEFAULT_BEGIN_TIME, DEFAULT_END_TIME, DEFAULT_LIMIT, null, DEFAULT_DIRECTION);
    }

    private V2NIMCloudMessageListOption(String conversationId, List<V2NIMMessageType> messageTypes, long beginTime, long endTime, int limit, V2NIMMessage anchorMessage, V2NIMMessageQueryDirection direction) {
        this.conversationId = conversationId;
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.limit = limit;
        this.anchorMessage = anchorMessage;
        // The builder leaves direction null unless withDirection is called, so this is where the
        // descending default is applied. For example, builder("c").build() ends up with direction
        // DESC, limit 50 and both times 0.
        this.direction = (direction == null) ? DEFAULT_DIRECTION : direction;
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
        // Repeats the null fallback so this getter never returns null.
        return (direction == null) ? DEFAULT_DIRECTION : direction;
    }

    public static final class V2NIMCloudMessageListOptionBuilder {
        /**
         * The type list and anchor start null and limit starts at 50. The list reference is kept
         * as given, not copied, so later changes to the caller's list are seen by the built
         * option.
         */
        private List<V2NIMMessageType> messageTypes;
        private long beginTime = DEFAULT_BEGIN_TIME;
        private long endTime = DEFAULT_END_TIME;
        private int limit = DEFAULT_LIMIT;
        private V2NIMMessage anchorMessage;
        private V2NIMMessageQueryDirection direction;
        private final String conversationId;

        private V2NIMCloudMessageListOptionBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        public static V2NIMCloudMessageListOptionBuilder builder(String conversationId) {
            return new V2NIMCloudMessageListOptionBuilder(conversationId);
        }

        public V2NIMCloudMessageListOptionBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        public V2NIMCloudMessageListOptionBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public V2NIMCloudMessageListOptionBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * Stored as given with no range check, so zero or negative limits reach the option
         * unchanged.
         */
        public V2NIMCloudMessageListOptionBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public V2NIMCloudMessageListOptionBuilder withAnchorMessage(V2NIMMessage anchorMessage) {
            this.anchorMessage = anchorMessage;
            return this;
        }

        public V2NIMCloudMessageListOptionBuilder withDirection(V2NIMMessageQueryDirection direction) {
            this.direction = direction;
            return this;
        }

        public V2NIMCloudMessageListOption build() {
            return new V2NIMCloudMessageListOption(conversationId, messageTypes, beginTime, endTime, limit, anchorMessage, direction);
        }
    }
}
