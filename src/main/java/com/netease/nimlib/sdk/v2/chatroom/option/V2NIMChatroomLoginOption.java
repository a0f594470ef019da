/*
 * Carries the chatroom login settings: auth type, token provider, login extension provider and
 * route config, all final once the option is built. Callers get an option from the public
 * constructor or from the nested builder. The builder starts the auth type at the default and
 * leaves the other three null until a with-method sets them. build() passes the builder's current
 * values into a new option, so changing the builder later does not alter options already built.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.sdk.v2.auth.config.V2NIMRouteConfig;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomLoginExtensionProvider;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomTokenProvider;

import java.io.Serializable;

public class V2NIMChatroomLoginOption implements Serializable {
    //默认认证模式
    private static final V2NIMLoginAuthType LOGIN_AUTH_TYPE_DEFAULT = V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT;
    /**
     * The public constructor applies no default, unlike the builder, so passing null there leaves
     * the auth type null.
     */
    private final V2NIMLoginAuthType authType;
    private final V2NIMChatroomTokenProvider tokenProvider;
    private final V2NIMChatroomLoginExtensionProvider loginExtensionProvider;
    private final V2NIMRouteConfig routeConfig;

    /**
     * Private, so callers can't reach it. It fills in the same default auth type as the builder,
     * with no providers and no route config.
     */
    private V2NIMChatroomLoginOption() {
        this(LOGIN_AUTH_TYPE_DEFAULT, null, null, null);
    }

    public V2NIMChatroomLoginOption(V2NIMLoginAuthType authType, V2NIMChatroomTokenProvider tokenProvider, V2NIMChatroomLoginExtensionProvider loginExtensionProvider, V2NIMRouteConfig routeConfig) {
        this.authType = authType;
        this.tokenProvider = tokenProvider;
        this.loginExtensionProvider = loginExtensionProvider;
        this.routeConfig = routeConfig;
    }

    public V2NIMLoginAuthType getAuthType() {
        return authType;
    }

    public V2NIMChatroomTokenProvider getTokenProvider() {
        return tokenProvider;
    }

    public V2NIMChatroomLoginExtensionProvider getLoginExtensionProvider() {
        return loginExtensionProvider;
    }

    public V2NIMRouteConfig getRouteConfig() {
        return routeConfig;
    }

    @Override
    public String toString() {
        // Concatenates each field's own toString, so the provider implementations decide what
        // appears here.
        return "V2NIMChatroomLoginOption{" +
                "authType=" + authType +
                ", tokenProvider=" + tokenProvider +
                ", loginExtensionProvider=" + loginExtensionProvider +
                ", routeConfig=" + routeConfig +
                '}';
    }

    /**
     * Each with-method overwrites one field and returns the same builder, so calls chain. If a
     * with-method is called twice, only the last value is kept.
     */
    public final static class V2NIMChatroomLoginOptionBuilder {
        private V2NIMLoginAuthType authType = LOGIN_AUTH_TYPE_DEFAULT;
        private V2NIMChatroomTokenProvider tokenProvider;
        private V2NIMChatroomLoginExtensionProvider loginExtensionProvider;
        private V2NIMRouteConfig routeConfig;

        private V2NIMChatroomLoginOptionBuilder() {
        }

        /**
         * The builder's constructor is private, so this static method is the only way to get a
         * builder.
         */
        public static V2NIMChatroomLoginOptionBuilder builder() {
            return new V2NIMChatroomLoginOptionBuilder();
        }

        public V2NIMChatroomLoginOptionBuilder withAuthType(V2NIMLoginAuthType authType) {
            this.authType = authType;
            return this;
        }

        public V2NIMChatroomLoginOptionBuilder withTokenProvider(V2NIMChatroomTokenProvider tokenProvider) {
            this.tokenProvider = tokenProvider;
            return this;
        }

        public V2NIMChatroomLoginOptionBuilder withLoginExtensionProvider(V2NIMChatroomLoginExtensionProvider loginExtensionProvider) {
            this.loginExtensionProvider = loginExtensionProvider;
            return this;
        }

        public V2NIMChatroomLoginOptionBuilder withRouteConfig(V2NIMRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        public V2NIMChatroomLoginOption build() {
            return new V2NIMChatroomLoginOption(authType, tokenProvider, loginExtensionProvider, routeConfig);
        }
    }
}
