/*
 * Holds routing settings: whether routing is on and an environment string. Both fields are final
 * and can be set only through the public constructor or V2NIMRouteConfigBuilder. The builder
 * starts with routing enabled and no environment. A builder with no setters called therefore
 * builds routeEnabled true and routeEnvironment null, the same values the private constructor
 * uses.
 */
package com.netease.nimlib.sdk.v2.auth.config;

import java.io.Serializable;

/**
 * 线路配置
 */
public class V2NIMRouteConfig implements Serializable {
    /**
     * 默认是否开启路由
     */
    private static final boolean DEFAULT_ROUTE_ENABLED = true;

    /**
     * 是否开启路由
     */
    private final boolean routeEnabled;

    /**
     * 路由的环境
     */
    private final String routeEnvironment;

    /**
     * 私有构造方法，使用默认值
     */
    private V2NIMRouteConfig() {
        // Only usable inside the class; applies DEFAULT_ROUTE_ENABLED (true) with a null
        // environment.
        this(DEFAULT_ROUTE_ENABLED, null);
    }

    /**
     * 线路配置
     *
     * @param routeEnabled     是否开启路由
     * @param routeEnvironment 路由的环境
     */
    public V2NIMRouteConfig(boolean routeEnabled, String routeEnvironment) {
        this.routeEnabled = routeEnabled;
        this.routeEnvironment = routeEnvironment;
    }

    public boolean isRouteEnabled() {
        return routeEnabled;
    }

    public String getRouteEnvironment() {
        return routeEnvironment;
    }

    @Override
    public String toString() {
        // The environment is printed without masking; a null environment appears as
        // routeEnvironment='null'.
        return "V2NIMRouteConfig{" +
                "routeEnabled=" + routeEnabled +
                ", routeEnvironment='" + routeEnvironment + '\'' +
                '}';
    }

    /**
     * 线路配置构造器
     */
    public static final class V2NIMRouteConfigBuilder {
        /**
         * 路由的环境
         */
        private String routeEnvironment;

        /**
         * 是否开启路由
         */
        private boolean routeEnabled = DEFAULT_ROUTE_ENABLED;

        /**
         * 私有构造方法，通过 builder() 获取实例
         */
        private V2NIMRouteConfigBuilder() {
        }

        /**
         * 获得当前类的工厂方法
         *
         * @return 当前实例
         */
        public static V2NIMRouteConfigBuilder builder() {
            // The builder constructor is private, so this is the only way to get a builder from
            // outside; each call returns a new one with the defaults.
            return new V2NIMRouteConfigBuilder();
        }

        /**
         * 设置是否开启路由
         *
         * @param routeEnabled 是否开启路由
         * @return 当前实例
         */
        public V2NIMRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
            return this;
        }

        /**
         * 设置路由环境
         *
         * @param routeEnvironment 路由环境
         * @return 当前实例
         */
        public V2NIMRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
            this.routeEnvironment = routeEnvironment;
            return this;
        }

        /**
         * 构建{@link V2NIMRouteConfig}实例
         *
         * @return {@link V2NIMRouteConfig}实例
         */
        public V2NIMRouteConfig build() {
            // Copies the builder's current values; setter calls made after build do not change
            // configs already built.
            return new V2NIMRouteConfig(routeEnabled, routeEnvironment);
        }
    }
}
