/*
 * Holds every setting used to enter a chatroom as an immutable value: all fields are final and set
 * once through the public constructor. Callers normally fill the nested builder, whose factory
 * requires the link provider up front, and then call build(), which passes each builder field to
 * that constructor in the same order. Getters return stored values unchanged except
 * getLoginOption, which substitutes a default option when none was set. toString masks the token
 * so the credential is not printed.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomTagConfig;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomLinkProvider;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;

import java.io.Serializable;

/**
 * IM进入聊天室的参数
 */
public class V2NIMChatroomEnterParams implements Serializable {

    /**
     * Default entry timeout in seconds, shared by the private constructor and the builder's
     * timeout field so both start from 60.
     */
    private static final int TIMEOUT_DEFAULT = 60;

    private final boolean anonymousMode;
    private final boolean enableLbs;
    private final String accountId;
    private final String token;
    private final String roomNick;
    private final String roomAvatar;
    private final int timeout;
    private final V2NIMChatroomLoginOption loginOption;
    private final V2NIMChatroomLinkProvider linkProvider;
    private final String serverExtension;
    private final String notificationExtension;
    private final V2NIMChatroomTagConfig tagConfig;
    private final V2NIMChatroomLocationConfig locationConfig;
    private final V2NIMAntispamConfig antispamConfig;

    /**
     * Fills every field with false or null and the timeout with 60. This matches what a builder
     * with no setters called would produce, apart from the link provider, which is null here.
     */
    private V2NIMChatroomEnterParams() {
        this(false, false, null, null, null, null, TIMEOUT_DEFAULT, null, null, null, null, null, null, null);
    }

    /**
     * Stores each argument as given, with no null or range checks. The parameters are positional,
     * and several share a type (two booleans, then strings), so swapping two of them still
     * compiles. Any change to this order must be mirrored in build() and in the private
     * constructor.
     */
    public V2NIMChatroomEnterParams(
            boolean anonymousMode,
            boolean enableLbs,
            String accountId,
            String token,
            String roomNick,
            String roomAvatar,
            int timeout,
            V2NIMChatroomLoginOption loginOption,
            V2NIMChatroomLinkProvider linkProvider,
            String serverExtension,
            String notificationExtension,
            V2NIMChatroomTagConfig tagConfig,
            V2NIMChatroomLocationConfig locationConfig,
            V2NIMAntispamConfig antispamConfig
    ) {
        this.anonymousMode = anonymousMode;
        this.enableLbs = enableLbs;
        this.accountId = accountId;
        this.token = token;
        this.roomNick = roomNick;
        this.roomAvatar = roomAvatar;
        this.timeout = timeout;
        this.loginOption = loginOption;
        this.linkProvider = linkProvider;
        this.serverExtension = serverExtension;
        this.notificationExtension = notificationExtension;
        this.tagConfig = tagConfig;
        this.locationConfig = locationConfig;
        this.antispamConfig = antispamConfig;
    }

    /**
     * 聊天室作为匿名聊天室时使用
     * <p>
     * 是否匿名。true 表示上线不会标志用户登陆状态，其个人信息也不会保存在聊天室中，通常作为旁观用户时设置；false 表示普通用户的上线行为。
     */
    public boolean isAnonymousMode() {
        return anonymousMode;
    }

    /**
     * 是否启用地理位置信息
     */
    public boolean isEnableLbs() {
        return enableLbs;
    }

    /**
     *上聊天室的唯一账号
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * <p>
     * 上聊天室的唯一凭证
     */
    public String getToken() {
        return token;
    }

    /**
     * 当前用户在聊天室内的昵称
     */
    public String getRoomNick() {
        return roomNick;
    }

    /**
     * 当前用户在聊天室内的头像
     */
    public String getRoomAvatar() {
        return roomAvatar;
    }

    /**
     * 上聊天室超时时间, 上聊天室的超时时间, 单位: 秒, 默认60秒
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * 聊天室黑白名单限制登录选项。创建聊天室时黑白名单等限制提交数据的选项。用于改善聊天室上线体验。若不传值，则黑白名单等限制生效，若不希望全局限制生效，可以传入该参数
     */
    public V2NIMChatroomLoginOption getLoginOption() {
        // When no option was supplied, a new default is built on every call, so two calls return
        // different objects while the field itself stays null. toString reads the field directly
        // and therefore still prints null for loginOption.
        return loginOption == null ? V2NIMChatroomLoginOption.V2NIMChatroomLoginOptionBuilder.builder().build() : loginOption;
    }

    /**
     * 聊天室地址自管理选项
     */
    public V2NIMChatroomLinkProvider getLinkProvider() {
        return linkProvider;
    }

    /**
     * 服务器扩展字段，开发者可以自定义聊天室相关的字符串扩展属性
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 与此次操作相关的通知的扩展字段。开发者可以自定义通知的字符串扩展属性
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 聊天室标签配置
     */
    public V2NIMChatroomTagConfig getTagConfig() {
        return tagConfig;
    }

    /**
     * 聊天室位置上报配置
     */
    public V2NIMChatroomLocationConfig getLocationConfig() {
        return locationConfig;
    }

    /**
     * 聊天室反垃圾配置
     */
    public V2NIMAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    @Override
    public String toString() {
        // The token is shown only as "***" when present and as null when absent, so the string can
        // be logged without exposing the credential. Every other field is printed as stored.
        return "V2NIMChatroomEnterParams{" +
                "anonymousMode=" + anonymousMode +
                ", enableLbs='" + enableLbs + '\'' +
                ", accountId='" + accountId + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", roomNick='" + roomNick + '\'' +
                ", roomAvatar='" + roomAvatar + '\'' +
                ", timeout=" + timeout +
                ", loginOption=" + loginOption +
                ", linkProvider=" + linkProvider +
                ", serverExtension='" + serverExtension + '\'' +
                ", notificationExtension='" + notificationExtension + '\'' +
                ", tagConfig=" + tagConfig + '\'' +
                ", locationConfig=" + locationConfig + '\'' +
                ", antispamConfig=" + antispamConfig + '\'' +
                '}';
    }

    /**
     * {@link V2NIMChatroomEnterParams} 构造器
     * @see #builder(V2NIMChatroomLinkProvider)
     */
    public final static class V2NIMChatroomEnterParamsBuilder {

        /**
         * Final and set only through the builder's constructor, so it can be supplied only via
         * builder(linkProvider). A null argument is accepted unchanged.
         */
        private final V2NIMChatroomLinkProvider linkProvider; // 必填参数
        private boolean anonymousMode;
        private boolean enableLbs;
        private String accountId;
        private String token;
        private String roomNick;
        private String roomAvatar;
        /**
         * Starts at 60, so build() yields a 60-second timeout unless withTimeout is called.
         */
        private int timeout = TIMEOUT_DEFAULT;
        private V2NIMChatroomLoginOption loginOption;
        private String serverExtension;
        private String notificationExtension;
        private V2NIMChatroomTagConfig tagConfig;
        private V2NIMChatroomLocationConfig locationConfig;
        private V2NIMAntispamConfig antispamConfig;
        /**
         * Private, so the static factory below is the only way to create a builder.
         */
        private V2NIMChatroomEnterParamsBuilder(V2NIMChatroomLinkProvider linkProvider) {
            this.linkProvider = linkProvider;
        }

        /**
         * Returns a fresh builder each time, so separate builds share no state unless the caller
         * reuses one builder.
         */
        public static V2NIMChatroomEnterParamsBuilder builder(V2NIMChatroomLinkProvider linkProvider) {
            return new V2NIMChatroomEnterParamsBuilder(linkProvider);
        }

        /**
         * 聊天室黑白名单限制登录选项。创建聊天室时黑白名单等限制提交数据的选项。用于改善聊天室上线体验。若不传值，则黑白名单等限制生效，若不希望全局限制生效，可以传入该参数
         */
        public V2NIMChatroomEnterParamsBuilder withLoginOption(V2NIMChatroomLoginOption loginOption) {
            this.loginOption = loginOption;
            return this;
        }

        /**
         * 聊天室作为匿名聊天室时使用
         * <p>
         * 是否匿名。true 表示上线不会标志用户登陆状态，其个人信息也不会保存在聊天室中，通常作为旁观用户时设置；false 表示普通用户的上线行为。
         */
        public V2NIMChatroomEnterParamsBuilder withAnonymousMode(boolean anonymousMode) {
            this.anonymousMode = anonymousMode;
            return this;
        }

        /**
         * 是否启用地理位置信息
         */
        public V2NIMChatroomEnterParamsBuilder withEnableLbs(boolean enableLbs) {
            this.enableLbs = enableLbs;
            return this;
        }

        /**
         *上聊天室的唯一账号
         */
        public V2NIMChatroomEnterParamsBuilder withAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * <p>
         * 上聊天室的唯一凭证
         */
        public V2NIMChatroomEnterParamsBuilder withToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * 当前用户在聊天室内的昵称
         */
        public V2NIMChatroomEnterParamsBuilder withRoomNick(String roomNick) {
            this.roomNick = roomNick;
            return this;
        }

        /**
         * 当前用户在聊天室内的头像
         */
        public V2NIMChatroomEnterParamsBuilder withRoomAvatar(String roomAvatar) {
            this.roomAvatar = roomAvatar;
            return this;
        }

        /**
         * 上聊天室超时时间, 上聊天室的超时时间, 单位: 秒, 默认60秒
         */
        public V2NIMChatroomEnterParamsBuilder withTimeout(int timeout) {
            // No range check: 0 or a negative value passes through build() unchanged.
            this.timeout = timeout;
            return this;
        }

        /**
         * 服务器扩展字段，开发者可以自定义聊天室相关的字符串扩展属性
         */
        public V2NIMChatroomEnterParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * 与此次操作相关的通知的扩展字段。开发者可以自定义通知的字符串扩展属性
         */
        public V2NIMChatroomEnterParamsBuilder withNotificationExtension(String notificationExtension) {
            this.notificationExtension = notificationExtension;
            return this;
        }

        /**
         * 聊天室标签配置
         */
        public V2NIMChatroomEnterParamsBuilder withTagConfig(V2NIMChatroomTagConfig tagConfig) {
            this.tagConfig = tagConfig;
            return this;
        }

        /**
         * 聊天室位置上报配置
         */
        public V2NIMChatroomEnterParamsBuilder withLocationConfig(V2NIMChatroomLocationConfig locationConfig) {
            this.locationConfig = locationConfig;
            return this;
        }

        /**
         * 聊天室反垃圾配置
         */
        public V2NIMChatroomEnterParamsBuilder withAntispamConfig(V2NIMAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        /**
         * Can be called repeatedly. Each call makes a new params object from the builder's current
         * fields, so later with-calls do not affect objects that were already built.
         */
        public V2NIMChatroomEnterParams build() {
            return new V2NIMChatroomEnterParams(
                    anonymousMode,
                    enableLbs,
                    accountId,
                    token,
                    roomNick,
                    roomAvatar,
                    timeout,
                    loginOption,
                    linkProvider,
                    serverExtension,
                    notificationExtension,
                    tagConfig,
                    locationConfig,
                    antispamConfig
            );
        }

    }
}
