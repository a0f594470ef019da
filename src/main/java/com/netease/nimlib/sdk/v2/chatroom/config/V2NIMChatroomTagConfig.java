/*
 * Pairs a member's own tag list with a notify-target tag string, and cannot be changed once built
 * because both fields are final. It can be created directly through the public constructor. It can
 * also be created through the nested builder, whose chained with... calls collect the values and
 * whose build passes them to that constructor. toString prints both values for logging.
 */
package com.netease.nimlib.sdk.v2.chatroom.config;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室标签配置
 */
public class V2NIMChatroomTagConfig implements Serializable {
    /**
     * 自身标签
     */
    private final List<String> tags;

    /**
     * 被通知的目标的 tag 列表（通知成员有该列表中的 tag 标签会收到通知，需要成员在进入时获取对应的收听标签）
     */
    private final String notifyTargetTags;

    /**
     * Produces a config with both fields null by delegating to the two-argument constructor.
     */
    private V2NIMChatroomTagConfig() {
        this(null, null);
    }

    public V2NIMChatroomTagConfig(List<String> tags, String notifyTargetTags) {
        // The list reference is stored exactly as passed, so later changes the caller makes to
        // that list show through getTags.
        this.tags = tags;
        this.notifyTargetTags = notifyTargetTags;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    @Override
    public String toString() {
        // notifyTargetTags is wrapped in single quotes, so null prints as 'null' and an empty
        // string prints as ''.
        return "V2NIMChatroomTagConfig{" +
                "tags=" + tags +
                ", notifyTargetTags='" + notifyTargetTags + '\'' +
                '}';
    }

    public final static class V2NIMChatroomTagConfigBuilder {
        private List<String> tags;
        private String notifyTargetTags;

        /**
         * Private, so instances come only from builder().
         */
        private V2NIMChatroomTagConfigBuilder() {
        }

        public static V2NIMChatroomTagConfigBuilder builder() {
            return new V2NIMChatroomTagConfigBuilder();
        }

        /**
         * @param tags 成员标签列表
         *             <p>该参数传 null 表示将当前标签全部移除
         * @return this
         */
        public V2NIMChatroomTagConfigBuilder withTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        /**
         * @param notifyTargetTags 被通知目标列表，取值规则：
         *                         <p>1.不传：缺省时默认通知目标包括自身和全部manager
         *                         <p>2.传""：通知目标仅自身
         *                         <p>3.传非空值：通知目标包括自身和指定标签的用户和本次添加的标签列表
         * @return this
         */
        public V2NIMChatroomTagConfigBuilder withNotifyTargetTags(String notifyTargetTags) {
            this.notifyTargetTags = notifyTargetTags;
            return this;
        }

        /**
         * Can be called more than once, and each call returns a new config from the current
         * builder values. Anything left unset is passed as null.
         */
        public V2NIMChatroomTagConfig build() {
            return new V2NIMChatroomTagConfig(tags, notifyTargetTags);
        }
    }
}
