/*
 * Carries the settings for clearing a conversation's history: which conversation, whether roaming
 * messages are deleted, whether other online devices are affected, a server extension string and a
 * clear mode. Instances are immutable and can only be made through the nested builder. The builder
 * takes the conversation ID up front, lets each other setting be overridden in any order, and
 * build copies them into a new option. Unset settings keep the class defaults: roaming deletion
 * on, online sync off, no extension, and the mode that clears all.
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMClearHistoryMode;

import java.io.Serializable;

/**
 * 清空会话历史记录选项
 */
public class V2NIMClearHistoryMessageOption implements Serializable {
    // 默认值是否删除漫游消息
    private static final boolean DEFAULT_DELETE_ROAM = true;
    // 默认值是否影响多端在线会话
    private static final boolean DEFAULT_ONLINE_SYNC = false;

    // 会话ID
    private final String conversationId;

    // 是否删除漫游消息
    private final boolean deleteRoam;

    // 是否影响多端在线会话
    private final boolean onlineSync;

    // 服务端扩展
    private final String serverExtension;

    // 清空模式
    private final V2NIMClearHistoryMode clearMode;

    /**
     * Private default with an empty conversation ID and every other field at the class defaults;
     * the builder does not use it.
     */
    private V2NIMClearHistoryMessageOption() {
        this("", DEFAULT_DELETE_ROAM, DEFAULT_ONLINE_SYNC, null, V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_ALL);
    }

    private V2NIMClearHistoryMessageOption(String conversationId, boolean deleteRoam, boolean onlineSync, String serverExtension, V2NIMClearHistoryMode clearMode) {
        this.conversationId = conversationId;
        this.deleteRoam = deleteRoam;
        this.onlineSync = onlineSync;
        this.serverExtension = serverExtension;
        this.clearMode = clearMode;
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isDeleteRoam() {
        return deleteRoam;
    }

    public boolean isOnlineSync() {
        return onlineSync;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public V2NIMClearHistoryMode getClearMode() {
        return clearMode;
    }

    /**
     * Mutable staging object in which each with-method overwrites one field and returns the same
     * builder, so calls can be chained. build can be called more than once, each time producing a
     * separate option from the current values.
     */
    public static final class V2NIMClearHistoryMessageOptionBuilder {
        private String extension;
        private boolean deleteRoam = DEFAULT_DELETE_ROAM;
        private boolean onlineSync = DEFAULT_ONLINE_SYNC;
        private V2NIMClearHistoryMode clearMode = V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_ALL;
        private final String conversationId;

        private V2NIMClearHistoryMessageOptionBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        public static V2NIMClearHistoryMessageOptionBuilder builder(String conversationId) {
            return new V2NIMClearHistoryMessageOptionBuilder(conversationId);
        }

        public V2NIMClearHistoryMessageOptionBuilder withDeleteRoam(boolean deleteRoam) {
            this.deleteRoam = deleteRoam;
            return this;
        }

        public V2NIMClearHistoryMessageOptionBuilder withOnlineSync(boolean onlineSync) {
            this.onlineSync = onlineSync;
            return this;
        }

        public V2NIMClearHistoryMessageOptionBuilder withExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * A null mode is stored as given; unlike the query options, nothing here falls back to a
         * default.
         */
        public V2NIMClearHistoryMessageOptionBuilder withClearMode(V2NIMClearHistoryMode clearMode) {
            this.clearMode = clearMode;
            return this;
        }

        public V2NIMClearHistoryMessageOption build() {
            return new V2NIMClearHistoryMessageOption(conversationId, deleteRoam, onlineSync, extension, clearMode);
        }
    }
}
