/*
 * Holds an immutable pair of antispam settings for custom system notifications: whether the check
 * is on, and an optional custom JSON string. Instances come from either public constructor or from
 * the nested builder. The builder starts from the same defaults as the no-argument constructor and
 * copies its fields into a new object on build.
 */
package com.netease.nimlib.sdk.v2.notification.config;

/**
 * 自定义系统通知反垃圾配置
 */
public class V2NIMNotificationAntispamConfig {

  /**
   * 默认是否开启反垃圾
   */
  public static final boolean DEFAULT_ANTISPAM_ENABLED = true;

  private final boolean antispamEnabled;

  private final String antispamCustomNotification;

  /**
   * Antispam on with no custom JSON, the same result an untouched builder produces.
   */
  public V2NIMNotificationAntispamConfig() {
    this(DEFAULT_ANTISPAM_ENABLED, null);
  }

  public V2NIMNotificationAntispamConfig(boolean antispamEnabled, String antispamCustomNotification) {
    this.antispamEnabled = antispamEnabled;
    this.antispamCustomNotification = antispamCustomNotification;
  }

  /**
   * 获取是否开启反垃圾功能
   *
   * @return 是否开启反垃圾功能
   */
  public boolean isAntispamEnabled() {
    return antispamEnabled;
  }

  /**
   * 获取自定义系统通知 json 字符串
   *
   * @return 自定义系统通知 json 字符串
   */
  public String getAntispamCustomNotification() {
    return antispamCustomNotification;
  }


  /**
   * V2NIMNotificationAntispamConfig 构造器
   */
  public final static class V2NIMNotificationAntispamConfigBuilder {

    /**
     * Starts at the class default, so build() without withAntispamEnabled yields true; the custom
     * string stays null unless set.
     */
    private boolean antispamEnabled = DEFAULT_ANTISPAM_ENABLED;

    private String antispamCustomNotification;

    /**
     * 配置构造器
     *
     * @return 配置构造器
     */
    public static V2NIMNotificationAntispamConfigBuilder builder() {
      return new V2NIMNotificationAntispamConfigBuilder();
    }

    private V2NIMNotificationAntispamConfigBuilder() {
    }

    /**
     * 设置是否开启反垃圾功能
     *
     * @param antispamEnabled 是否开启反垃圾功能
     * @return 配置构造器
     */
    public V2NIMNotificationAntispamConfigBuilder withAntispamEnabled(boolean antispamEnabled) {
      this.antispamEnabled = antispamEnabled;
      return this;
    }

    /**
     * 设置自定义系统通知 json 字符串
     *
     * @param antispamCustomNotification 自定义系统通知 json 字符串
     * @return 配置构造器
     */
    public V2NIMNotificationAntispamConfigBuilder withAntispamCustomNotification(String antispamCustomNotification) {
      this.antispamCustomNotification = antispamCustomNotification;
      return this;
    }

    /**
     * 生成配置
     *
     * @return 配置
     */
    public V2NIMNotificationAntispamConfig build() {
      // Each call makes a new instance from the current builder state, so later with-calls don't
      // alter configs already built.
      return new V2NIMNotificationAntispamConfig(antispamEnabled, antispamCustomNotification);
    }

  }

}
