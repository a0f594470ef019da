/*
 * Holds a routing switch and a routing environment string as an immutable value, built through the
 * nested builder. The switch defaults to DEFAULT_ROUTE_ENABLE (true) in both the builder and the
 * private no-arg constructor, and the environment defaults to null.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 路由配置
 */
public class V2NIMMessageRouteConfig implements Serializable {

    /**
     * 默认路由开关
     */
    public final static boolean DEFAULT_ROUTE_ENABLE = true;

    /**
     * 路由环境
     */
    private final String routeEnvironment;

    /**
     * 路由开关
     */
    private final boolean routeEnabled;


    private V2NIMMessageRouteConfig() {
        this(DEFAULT_ROUTE_ENABLE, null);
    }

    /**
     * Takes the switch first and the environment second; build() passes them in this order.
     */
    private V2NIMMessageRouteConfig(boolean routeEnabled, String routeEnvironment) {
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
        return "V2NIMMessageRouteConfig{" +
                "routeEnabled=" + routeEnabled +
                ", routeEnvironment='" + routeEnvironment + '\'' +
                '}';
    }

    public static final class V2NIMMessageRouteConfigBuilder {

        private boolean routeEnabled = DEFAULT_ROUTE_ENABLE;
        private String routeEnvironment;

        private V2NIMMessageRouteConfigBuilder() {
        }

        public static V2NIMMessageRouteConfigBuilder builder() {
            return new V2NIMMessageRouteConfigBuilder();
        }

        public V2NIMMessageRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
            return V2NIMMessageRouteConfigBuilder.this;
        }

        public V2NIMMessageRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
            this.routeEnvironment = routeEnvironment;
            return V2NIMMessageRouteConfigBuilder.this;
        }


        /**
         * Copies the two current fields into a new config, so the builder can be reused; for
         * example, a builder with only withRouteEnabled(false) called yields routeEnabled false
         * and routeEnvironment null.
         */
        public V2NIMMessageRouteConfig build() {
            return new V2NIMMessageRouteConfig(routeEnabled, routeEnvironment);
        }
    }
}
