/*
 * Immutable option for inserting messages into local storage, with a single flag for whether the
 * conversation's last message is updated. The flag defaults to true both in the no-argument
 * constructor and in the builder. The builder passes its current value to the one-argument
 * constructor.
 */
package com.netease.nimlib.sdk.v2.message.option;

/**
 * 手动插入历史消息到本地时的选项
 */
public final class V2NIMImportMessagesToLocalOption {
    // 是否更新会话的 lastmessage
    private final boolean shouldUpdateConversation;

    public V2NIMImportMessagesToLocalOption() {
        this.shouldUpdateConversation = true;
    }

    public V2NIMImportMessagesToLocalOption(boolean shouldUpdateConversation) {
        this.shouldUpdateConversation = shouldUpdateConversation;
    }

    public boolean isShouldUpdateConversation() {
        return shouldUpdateConversation;
    }

    @Override
    public String toString() {
        return "V2NIMImportMessagesToLocalOption [shouldUpdateConversation=" + shouldUpdateConversation + "]";
    }

    /**
     * Uses chained setters. build can be repeated, and each call returns a new option with the
     * flag as currently set.
     */
    public static final class V2NIMImportMessagesToLocalOptionBuilder {
        private boolean shouldUpdateConversation = true;

        private V2NIMImportMessagesToLocalOptionBuilder() {
        }

        public static V2NIMImportMessagesToLocalOptionBuilder builder() {
            return new V2NIMImportMessagesToLocalOptionBuilder();
        }

        public V2NIMImportMessagesToLocalOptionBuilder shouldUpdateConversation(boolean shouldUpdateConversation) {
            this.shouldUpdateConversation = shouldUpdateConversation;
            return this;
        }

        public V2NIMImportMessagesToLocalOption build() {
            return new V2NIMImportMessagesToLocalOption(shouldUpdateConversation);
        }
    }
}
