/*
 * Holds the optional notification, push, antispam and route configs used when sending a custom
 * notification. Instances come only from the nested builder: each with-method stores one config on
 * the builder, and build() copies the builder's four current values into a new immutable object.
 * Any config that was never set, or was set to null, stays null here, and the getters then return
 * null.
 */
package com.netease.nimlib.sdk.v2.notification.params;

import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationAntispamConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationPushConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationRouteConfig;

/**
 * 自定义通知发送参数
 */
public class V2NIMSendCustomNotificationParams {

    /**
     * 通知配置
     */
    private final V2NIMNotificationConfig notificationConfig;

    /**
     * 推送配置
     */
    private final V2NIMNotificationPushConfig pushConfig;

    /**
     * 反垃圾配置
     */
    private final V2NIMNotificationAntispamConfig antispamConfig;

    /**
     * 路由配置
     */
    private final V2NIMNotificationRouteConfig routeConfig;

    /**
     * No-argument constructor that leaves all four configs null; it is private, so outside code
     * can only obtain instances through the builder.
     */
    private V2NIMSendCustomNotificationParams() {
        this(null, null, null, null);
    }

    /**
     * Stores the four references exactly as given, with no null checks, so a null field means the
     * builder never received a value for that config.
     */
    private V2NIMSendCustomNotificationParams(V2NIMNotificationConfig notificationConfig, V2NIMNotificationPushConfig pushConfig,
                                               V2NIMNotificationAntispamConfig antispamConfig, V2NIMNotificationRouteConfig routeConfig) {
        this.notificationConfig = notificationConfig;
        this.pushConfig = pushConfig;
        this.antispamConfig = antispamConfig;
        this.routeConfig = routeConfig;
    }

    /**
     * 获取通知配置
     *
     * @return 通知配置
     */
    public V2NIMNotificationConfig getNotificationConfig() {
        // Returns null when the builder's withNotificationConfig was never called or was called
        // with null; the same holds for the other three getters and their with-methods.
        return notificationConfig;
    }

    /**
     * 获取推送配置
     *
     * @return 推送配置
     */
    public V2NIMNotificationPushConfig getPushConfig() {
        return pushConfig;
    }

    /**
     * 获取反垃圾配置
     *
     * @return 反垃圾配置
     */
    public V2NIMNotificationAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    /**
     * 获取路由配置
     *
     * @return 路由配置
     */
    public V2NIMNotificationRouteConfig getRouteConfig() {
        return routeConfig;
    }

    /**
     * {@link V2NIMSendCustomNotificationParams}的建造者
     */
    public static final class V2NIMSendCustomNotificationParamsBuilder {
        /**
         * All four builder fields start as null and change only through the matching with-method.
         */
        private V2NIMNotificationConfig notificationConfig;
        private V2NIMNotificationPushConfig pushConfig;
        private V2NIMNotificationAntispamConfig antispamConfig;
        private V2NIMNotificationRouteConfig routeConfig;

        /**
         * Private, so the static builder() factory is the only way to get a builder.
         */
        private V2NIMSendCustomNotificationParamsBuilder() {
        }

        /**
         * 构建新的实例
         *
         * @return {@link V2NIMSendCustomNotificationParamsBuilder}
         */
        public static V2NIMSendCustomNotificationParamsBuilder builder() {
            return new V2NIMSendCustomNotificationParamsBuilder();
        }

        /**
         * 设置通知配置
         *
         * @param notificationConfig notificationConfig
         * @return {@link V2NIMSendCustomNotificationParamsBuilder}
         */
        public V2NIMSendCustomNotificationParamsBuilder withNotificationConfig(V2NIMNotificationConfig notificationConfig) {
            // Overwrites any earlier value, so calling this twice keeps only the last config, and
            // passing null clears it again.
            this.notificationConfig = notificationConfig;
            return this;
        }

        /**
         * 设置推送配置
         *
         * @param pushConfig 推送配置
         * @return {@link V2NIMSendCustomNotificationParamsBuilder}
         */
        public V2NIMSendCustomNotificationParamsBuilder withPushConfig(V2NIMNotificationPushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }

        /**
         * 设置反垃圾配置
         *
         * @param antispamConfig 反垃圾配置
         * @return {@link V2NIMSendCustomNotificationParamsBuilder}
         */
        public V2NIMSendCustomNotificationParamsBuilder withAntispamConfig(V2NIMNotificationAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        /**
         * 设置路由配置
         *
         * @param routeConfig 路由配置
         * @return {@link V2NIMSendCustomNotificationParamsBuilder}
         */
        public V2NIMSendCustomNotificationParamsBuilder withRouteConfig(V2NIMNotificationRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        /**
         * 构建{@link V2NIMSendCustomNotificationParams}
         *
         * @return {@link V2NIMSendCustomNotificationParams}
         */
        public V2NIMSendCustomNotificationParams build() {
            // Each call creates a new instance from the builder's current values, so the builder
            // can be reused, and later with-calls do not change objects that were already built.
            return new V2NIMSendCustomNotificationParams(notificationConfig, pushConfig, antispamConfig, routeConfig);
        }
    }
}
