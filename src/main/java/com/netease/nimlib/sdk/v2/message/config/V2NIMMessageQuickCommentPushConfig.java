/*
 * Holds the push settings for a quick-comment notification as an immutable value: a push switch, a
 * badge switch, and title, content and payload strings. Unlike the other config classes here, it
 * is not Serializable and has no toString. The nested builder starts with push and badge on and
 * all strings null, and build() copies its fields into the private constructor.
 */
package com.netease.nimlib.sdk.v2.message.config;

/**
 * 快捷评论推送配置
 */
public class V2NIMMessageQuickCommentPushConfig {

    /**
     * Private, so outside code cannot read these defaults; the no-arg constructor and the
     * builder's field initializers both use these two constants.
     */
    private final static boolean DEFAULT_PUSH_ENABLED = true;
    private final static boolean DEFAULT_NEED_BADGE = true;

    /**
     * 推送消息通知开关
     */
    private final boolean pushEnabled;

    /**
     * 是否需要角标计数
     */
    private final boolean needBadge;

    /**
     * 推送标题
     */
    private final String pushTitle;

    /**
     * 推送内容
     */
    private final String pushContent;

    /**
     * 推送载荷
     */
    private final String pushPayload;

    private V2NIMMessageQuickCommentPushConfig() {
        this(DEFAULT_PUSH_ENABLED,
                DEFAULT_NEED_BADGE,
                null,
                null,
                null);
    }

    /**
     * The three String parameters in a row (title, content, payload) are positional, so build()
     * must keep this order, or values land in the wrong fields with no compile error.
     */
    private V2NIMMessageQuickCommentPushConfig(boolean pushEnabled,
                                               boolean needBadge,
                                               String pushTitle,
                                               String pushContent,
                                               String pushPayload) {
        this.pushEnabled = pushEnabled;
        this.needBadge = needBadge;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
    }

    /**
     * The boolean getters here are named getPushEnabled and getNeedBadge, not isX as in the
     * sibling configs, which matters to code or tools that look up properties by name.
     */
    public boolean getPushEnabled() {
        return pushEnabled;
    }

    public boolean getNeedBadge() {
        return needBadge;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    /**
     * Mutable builder: each with-method overwrites one field and returns this builder for
     * chaining, and the last call wins.
     */
    public static final class V2NIMMessageQuickCommentPushConfigBuilder {
        private boolean pushEnabled = DEFAULT_PUSH_ENABLED;
        private boolean needBadge = DEFAULT_NEED_BADGE;
        private String pushTitle;
        private String pushContent;
        private String pushPayload;

        private V2NIMMessageQuickCommentPushConfigBuilder() {
        }

        public static V2NIMMessageQuickCommentPushConfigBuilder builder() {
            return new V2NIMMessageQuickCommentPushConfigBuilder();
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return V2NIMMessageQuickCommentPushConfigBuilder.this;
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withNeedBadge(boolean needBadge) {
            this.needBadge = needBadge;
            return V2NIMMessageQuickCommentPushConfigBuilder.this;
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withPushTitle(String pushTitle) {
            this.pushTitle = pushTitle;
            return V2NIMMessageQuickCommentPushConfigBuilder.this;
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withPushContent(String pushContent) {
            this.pushContent = pushContent;
            return V2NIMMessageQuickCommentPushConfigBuilder.this;
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withPushPayload(String pushPayload) {
            this.pushPayload = pushPayload;
            return V2NIMMessageQuickCommentPushConfigBuilder.this;
        }

        /**
         * For example, builder().withPushEnabled(false).build() yields pushEnabled false,
         * needBadge true, and null title, content and payload.
         */
        public V2NIMMessageQuickCommentPushConfig build() {
            return new V2NIMMessageQuickCommentPushConfig(pushEnabled, needBadge, pushTitle, pushContent, pushPayload);
        }
    }
}
