/*
 * Holds an immutable, serializable route setting for custom system notifications: a switch that
 * defaults to on and an optional environment string. The private constructors leave the nested
 * builder as the way to create it from outside the class. Build copies the builder's current two
 * fields into a new instance.
 */
package com.netease.nimlib.sdk.v2.notification.config;

import java.io.Serializable;

/**
 * 自定义系统通知路由配置
 */
public class V2NIMNotificationRouteConfig implements Serializable {

  /**
   * 默认是否开启路由
   */
  public static final boolean DEFAULT_ROUTE_ENABLE = true;

  private final boolean routeEnabled;

  private final String routeEnvironment;

  /**
   * Route on and no environment, the same as a fresh builder.
   */
  private V2NIMNotificationRouteConfig() {
    this(DEFAULT_ROUTE_ENABLE, null);
  }

  private V2NIMNotificationRouteConfig(boolean routeEnabled, String routeEnvironment) {
    this.routeEnabled = routeEnabled;
    this.routeEnvironment = routeEnvironment;
  }

  /**
   * 是否开启路由
   *
   * @return 是否开启路由
   */
  public boolean isRouteEnabled() {
    return routeEnabled;
  }

  /**
   * 获取路由环境
   *
   * @return 路由环境
   */
  public String getRouteEnvironment() {
    return routeEnvironment;
  }

  @Override
  public String toString() {
    // Prints the raw field values; a null environment appears as the text null inside the quotes.
    return "V2NIMMessageRouteConfig{" +
        "routeEnabled=" + routeEnabled +
        ", routeEnvironment='" + routeEnvironment + '\'' +
        '}';
  }

  /**
   * V2NIMNotificationRouteConfig 构造器
   */
  public final static class V2NIMNotificationRouteConfigBuilder {

    /**
     * Starts true from the class constant, so routing is only off after withRouteEnabled(false).
     */
    private boolean routeEnabled = DEFAULT_ROUTE_ENABLE;

    private String routeEnvironment;

    private V2NIMNotificationRouteConfigBuilder() {
    }

    /**
     * 配置构造器
     *
     * @return 配置构造器
     */
    public static V2NIMNotificationRouteConfigBuilder builder() {
      return new V2NIMNotificationRouteConfigBuilder();
    }

    /**
     * 设置是否开通路由
     *
     * @param routeEnabled 是否开通路由
     * @return 配置构造器
     */
    public V2NIMNotificationRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
      this.routeEnabled = routeEnabled;
      return this;
    }

    /**
     * 设置路由环境
     *
     * @param routeEnvironment 路由环境
     * @return 配置构造器
     */
    public V2NIMNotificationRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
      this.routeEnvironment = routeEnvironment;
      return this;
    }

    /**
     * 生成配置
     *
     * @return 配置
     */
    public V2NIMNotificationRouteConfig build() {
      // An unset environment goes through as null; each call gives a new object, leaving earlier
      // builds unchanged.
      return new V2NIMNotificationRouteConfig(routeEnabled, routeEnvironment);
    }

  }

}
