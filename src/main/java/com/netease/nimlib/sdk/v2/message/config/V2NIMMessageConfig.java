/*
 * Holds seven per-message switches as an immutable value: read receipt, updating the
 * conversation's last message, history, roaming, online multi-device sync, offline push and unread
 * counting. Public DEFAULT_ constants give each switch its starting value. Both the private no-arg
 * constructor and the builder's field initializers read these constants, so changing a constant
 * changes both. Outside code gets instances only through the nested builder, whose build() copies
 * its seven booleans into the private constructor. With the defaults, only read receipt is off and
 * the other six are on.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 配置消息相关配置信息
 */
public class V2NIMMessageConfig implements Serializable {

    /**
     * 默认已读回执开关
     */
    public final static boolean DEFAULT_READ_RECEIPT_ENABLED = false;

    /**
     * 默认是否更新会话 lastMessage
     */
    public final static boolean DEFAULT_LAST_MESSAGE_UPDATE_ENABLED = true;

    /**
     * 默认是否存历史记录
     */
    public final static boolean DEFAULT_HISTORY_ENABLED = true;

    /**
     * 默认漫游开关
     */
    public final static boolean DEFAULT_ROAMING_ENABLED = true;

    /**
     * 默认多端同步开关
     */
    public final static boolean DEFAULT_ONLINE_SYNC_ENABLED = true;

    /**
     * 默认是否离线推送
     */
    public final static boolean DEFAULT_OFFLINE_ENABLED = true;

    /**
     * 默认是否消息计数
     */
    public final static boolean DEFAULT_UNREAD_ENABLED = true;

    /**
     * 已读回执的开关
     */
    private final boolean readReceiptEnabled;

    /**
     * 是否更新会话 lastMessage
     */
    private final boolean lastMessageUpdateEnabled;

    /**
     * 是否存历史记录
     */
    private final boolean historyEnabled;

    /**
     * 是否支持消息漫游
     */
    private final boolean roamingEnabled;

    /**
     * 发送消息时是否支持发送到多端同步
     */
    private final boolean onlineSyncEnabled;

    /**
     * 是否发送离线推送开关
     */
    private final boolean offlineEnabled;

    /**
     * 是否计入未读数
     */
    private final boolean unreadEnabled;

    /**
     * Delegates to the all-args constructor with the seven DEFAULT_ constants, so the result
     * always equals a builder result where no setter was called.
     */
    private V2NIMMessageConfig() {
         this(DEFAULT_READ_RECEIPT_ENABLED,
                DEFAULT_LAST_MESSAGE_UPDATE_ENABLED,
                DEFAULT_HISTORY_ENABLED,
                DEFAULT_ROAMING_ENABLED,
                DEFAULT_ONLINE_SYNC_ENABLED,
                DEFAULT_OFFLINE_ENABLED,
                DEFAULT_UNREAD_ENABLED);
    }

    /**
     * All seven parameters are positional booleans, so swapping two at a call site compiles
     * without error; build() must pass them in exactly this order: readReceipt, lastMessageUpdate,
     * history, roaming, onlineSync, offline, unread.
     */
    private V2NIMMessageConfig(boolean readReceiptEnabled,
                               boolean lastMessageUpdateEnabled,
                               boolean historyEnabled,
                               boolean roamingEnabled,
                               boolean onlineSyncEnabled,
                               boolean offlineEnabled,
                               boolean unreadEnabled) {
        this.readReceiptEnabled = readReceiptEnabled;
        this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
        this.historyEnabled = historyEnabled;
        this.roamingEnabled = roamingEnabled;
        this.onlineSyncEnabled = onlineSyncEnabled;
        this.offlineEnabled = offlineEnabled;
        this.unreadEnabled = unreadEnabled;
    }

    public boolean isReadReceiptEnabled() {
        return readReceiptEnabled;
    }

    public boolean isLastMessageUpdateEnabled() {
        return lastMessageUpdateEnabled;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public boolean isRoamingEnabled() {
        return roamingEnabled;
    }

    public boolean isOnlineSyncEnabled() {
        return onlineSyncEnabled;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public boolean isUnreadEnabled() {
        return unreadEnabled;
    }

    @Override
    public String toString() {
        // The lastMessageUpdateEnabled field is printed under the label conversationUpdateEnabled,
        // so search logs for that label rather than for the field name.
        return "V2NIMMessageConfig{" +
                "readReceiptEnabled=" + readReceiptEnabled +
                ", conversationUpdateEnabled=" + lastMessageUpdateEnabled +
                ", historyEnabled=" + historyEnabled +
                ", roamingEnabled=" + roamingEnabled +
                ", onlineSyncEnabled=" + onlineSyncEnabled +
                ", offlineEnabled=" + offlineEnabled +
                ", unreadEnabled=" + unreadEnabled +
                '}';
    }

    /**
     * Mutable builder: each with-method sets one switch and returns the same builder. Setters may
     * be called in any order or more than once, and the last value is kept.
     */
    public static final class V2NIMMessageConfigBuilder {
        private boolean readReceiptEnabled = DEFAULT_READ_RECEIPT_ENABLED;
        private boolean lastMessageUpdateEnabled = DEFAULT_LAST_MESSAGE_UPDATE_ENABLED;
        private boolean historyEnabled = DEFAULT_HISTORY_ENABLED;
        private boolean roamingEnabled = DEFAULT_ROAMING_ENABLED;
        private boolean onlineSyncEnabled = DEFAULT_ONLINE_SYNC_ENABLED;
        private boolean offlineEnabled = DEFAULT_OFFLINE_ENABLED;
        private boolean unreadEnabled = DEFAULT_UNREAD_ENABLED;

        private V2NIMMessageConfigBuilder() {
        }

        /**
         * Starts from the DEFAULT_ values; for example,
         * builder().withReadReceiptEnabled(true).build() gives all seven switches true.
         */
        public static V2NIMMessageConfigBuilder builder() {
            return new V2NIMMessageConfigBuilder();
        }
        public V2NIMMessageConfigBuilder withReadReceiptEnabled(boolean readReceiptEnabled) {
            this.readReceiptEnabled = readReceiptEnabled;
            return V2NIMMessageConfigBuilder.this;
        }

        public V2NIMMessageConfigBuilder withLastMessageUpdateEnabled(boolean lastMessageUpdateEnabled) {
            this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
            return V2NIMMessageConfigBuilder.this;
        }

        public V2NIMMessageConfigBuilder withHistoryEnabled(boolean historyEnabled) {
            this.historyEnabled = historyEnabled;
            return V2NIMMessageConfigBuilder.this;
        }

        public V2NIMMessageConfigBuilder withRoamingEnabled(boolean roamingEnabled) {
            this.roamingEnabled = roamingEnabled;
            return V2NIMMessageConfigBuilder.this;
        }

        public V2NIMMessageConfigBuilder withOnlineSyncEnabled(boolean onlineSyncEnabled) {
            this.onlineSyncEnabled = onlineSyncEnabled;
            return V2NIMMessageConfigBuilder.this;
        }

        public V2NIMMessageConfigBuilder withOfflineEnabled(boolean offlineEnabled) {
            this.offlineEnabled = offlineEnabled;
            return V2NIMMessageConfigBuilder.this;
        }

        public V2NIMMessageConfigBuilder withUnreadEnabled(boolean unreadEnabled) {
            this.unreadEnabled = unreadEnabled;
            return V2NIMMessageConfigBuilder.this;
        }

        /**
         * Copies the current switches into a new immutable config; the builder can be changed and
         * reused afterwards without affecting configs already built.
         */
        public V2NIMMessageConfig build() {
            return new V2NIMMessageConfig(readReceiptEnabled, lastMessageUpdateEnabled, historyEnabled, roamingEnabled, onlineSyncEnabled, offlineEnabled, unreadEnabled);
        }
    }
}
