/*
 * Describes a message's push notification as an immutable value: push and nickname switches,
 * content and payload strings, and a forced-push switch with its own content and list of account
 * IDs. Instances come from the nested builder, whose build() hands its fields to the private
 * constructor. Defaults are push and nickname on, forced push off, and the strings and the list
 * null. toString chooses between a full dump and a masked one, depending on whether the logger is
 * at debug level.
 */
package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义消息推送配置
 */
public class V2NIMMessagePushConfig implements Serializable {

    /**
     * 默认推送开关
     */
    public final static boolean DEFAULT_PUSH_ENABLE = true;

    /**
     * 默认推送昵称开关
     */
    public final static boolean DEFAULT_PUSH_NICK_ENABLE = true;

    /**
     * 推送开关
     */
    private final boolean pushEnabled;

    /**
     * 推送昵称开关
     */
    private final boolean pushNickEnabled;

    /**
     * 推送文案
     */
    private final String pushContent;

    /**
     * 推送的payload字段
     */
    private final String pushPayload;

    /**
     * 强制push开关
     */
    private final boolean forcePush;

    /**
     * 强制push的内容
     */
    private final String forcePushContent;

    /**
     * 强制push列表，强制推送的用户accid列表
     */
    private final List<String> forcePushAccountIds;

    /**
     * Uses the same defaults as a builder with no setters called: both switches from the DEFAULT_
     * constants, forcePush false, and all strings and the list null.
     */
    private V2NIMMessagePushConfig() {
        this(DEFAULT_PUSH_ENABLE,
                DEFAULT_PUSH_NICK_ENABLE,
                null,
                null,
                false,
                null,
                null);
    }

    private V2NIMMessagePushConfig(boolean pushEnabled,
                                  boolean pushNickEnabled,
                                  String pushContent,
                                  String pushPayload,
                                  boolean forcePush,
                                  String forcePushContent,
                                  List<String> forcePushAccountIds) {
        this.pushEnabled = pushEnabled;
        this.pushNickEnabled = pushNickEnabled;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.forcePush = forcePush;
        this.forcePushContent = forcePushContent;
        // Keeps the list reference as given, with no copy made here, so a caller who changes the
        // list after build() changes what this config returns.
        this.forcePushAccountIds = forcePushAccountIds;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isPushNickEnabled() {
        return pushNickEnabled;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    public boolean isForcePush() {
        return forcePush;
    }

    public String getForcePushContent() {
        return forcePushContent;
    }

    public List<String> getForcePushAccountIds() {
        return forcePushAccountIds;
    }

    @Override
    public String toString() {
        // Checked on every call, so the same object can print full or masked text depending on the
        // log level at that moment.
        if (Logger.isDebugEnabled()) {
            return "V2NIMMessagePushConfig{" +
                    "pushEnabled=" + pushEnabled +
                    ", pushNickEnabled=" + pushNickEnabled +
                    ", content='" + pushContent + '\'' +
                    ", payload='" + pushPayload + '\'' +
                    ", forcePush=" + forcePush +
                    ", forcePushContent='" + forcePushContent + '\'' +
                    ", forcePushAccountIds=" + forcePushAccountIds +
                    '}';
        } else { // 不打印敏感信息
            // Content and payload pass through PrivacyUtil.mask, and forcePushContent is replaced
            // by a fixed run of asterisks whether or not it is null; the booleans and the account
            // ID list print as they are.
            return "V2NIMMessagePushConfig{" +
                    "pushEnabled=" + pushEnabled +
                    ", pushNickEnabled=" + pushNickEnabled +
                    ", content='" + PrivacyUtil.mask(pushContent) + '\'' +
                    ", payload='" + PrivacyUtil.mask(pushPayload) + '\'' +
                    ", forcePush=" + forcePush +
                    ", forcePushContent='*******'" +
                    ", forcePushAccountIds=" + forcePushAccountIds +
                    '}';
        }
    }

    /**
     * The builder fields content and payload become the pushContent and pushPayload of the built
     * config; withContent and withPayload set them.
     */
    public static final class V2NIMMessagePushConfigBuilder {
        private boolean pushEnabled = DEFAULT_PUSH_ENABLE;
        private boolean pushNickEnabled = DEFAULT_PUSH_NICK_ENABLE;
        private String content;
        private String payload;
        /**
         * Left at Java's default of false, matching the no-arg constructor.
         */
        private boolean forcePush;
        private String forcePushContent;
        private List<String> forcePushAccountIds;

        private V2NIMMessagePushConfigBuilder() {
        }

        public static V2NIMMessagePushConfigBuilder builder() {
            return new V2NIMMessagePushConfigBuilder();
        }

        public V2NIMMessagePushConfigBuilder withPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return V2NIMMessagePushConfigBuilder.this;
        }

        public V2NIMMessagePushConfigBuilder withPushNickEnabled(boolean pushNickEnabled) {
            this.pushNickEnabled = pushNickEnabled;
            return V2NIMMessagePushConfigBuilder.this;
        }

        public V2NIMMessagePushConfigBuilder withContent(String content) {
            this.content = content;
            return V2NIMMessagePushConfigBuilder.this;
        }

        public V2NIMMessagePushConfigBuilder withPayload(String payload) {
            this.payload = payload;
            return V2NIMMessagePushConfigBuilder.this;
        }

        public V2NIMMessagePushConfigBuilder withForcePush(boolean forcePush) {
            this.forcePush = forcePush;
            return V2NIMMessagePushConfigBuilder.this;
        }

        public V2NIMMessagePushConfigBuilder withForcePushContent(String forcePushContent) {
            this.forcePushContent = forcePushContent;
            return V2NIMMessagePushConfigBuilder.this;
        }

        public V2NIMMessagePushConfigBuilder withForcePushAccountIds(List<String> forcePushAccountIds) {
            this.forcePushAccountIds = forcePushAccountIds;
            return V2NIMMessagePushConfigBuilder.this;
        }

        public V2NIMMessagePushConfig build() {
            // Passes the fields in constructor order; because the strings and booleans sit side by
            // side by type, swapping two of them would still compile.
            return new V2NIMMessagePushConfig(pushEnabled, pushNickEnabled, content, payload, forcePush, forcePushContent, forcePushAccountIds);
        }
    }
}
