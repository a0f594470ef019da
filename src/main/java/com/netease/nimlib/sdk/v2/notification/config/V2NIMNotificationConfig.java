/*
 * Holds immutable system-notification flags for offline delivery and unread counting, plus an
 * optional client-side notification id. Both constructors are private, so callers outside the
 * class create one only through the nested builder. The builder starts with both flags at their
 * true defaults and a null id, and build copies those values into a new instance.
 */
package com.netease.nimlib.sdk.v2.notification.config;

/**
 * 系统通知配置
 */
public class V2NIMNotificationConfig {

  /**
   * 默认是否是离线通知
   */
  public static final boolean DEFAULT_OFFLINE_ENABLED = true;

  /**
   * 默认是否是未读通知
   */
  public static final boolean DEFAULT_UNREAD_ENABLED = true;

  private final boolean offlineEnabled;

  private final boolean unreadEnabled;

  private final String clientNotificationId;

  /**
   * Same defaults as a fresh builder: both flags true and no client id.
   */
  private V2NIMNotificationConfig() {
    this(DEFAULT_OFFLINE_ENABLED, DEFAULT_UNREAD_ENABLED, null);
  }

  private V2NIMNotificationConfig(boolean offlineEnabled, boolean unreadEnabled, String clientNotificationId) {
    this.offlineEnabled = offlineEnabled;
    this.unreadEnabled = unreadEnabled;
    this.clientNotificationId = clientNotificationId;
  }

  /**
   * 是否是离线通知
   *
   * @return 是否是离线通知
   */
  public boolean isOfflineEnabled() {
    return offlineEnabled;
  }

  /**
   * 是否是未读通知
   *
   * @return 是否是未读通知
   */
  public boolean isUnreadEnabled() {
    return unreadEnabled;
  }

  /**
   * 获取客户端自定义消息ID
   *
   * @return 用户自定义消息ID
   */
  public String getClientNotificationId() {
    return clientNotificationId;
  }


  /**
   * V2NIMNotificationConfig 构造器
   */
  public final static class V2NIMNotificationConfigBuilder {

    /**
     * Builder flags start at the class constants, so callers only need to set the ones they want
     * false.
     */
    private boolean offlineEnabled = DEFAULT_OFFLINE_ENABLED;

    private boolean unreadEnabled = DEFAULT_UNREAD_ENABLED;

    /**
     * Stays null unless withClientNotificationId is called; the value passes to the built config
     * unchanged, with no check for empty or duplicate ids.
     */
    private String clientNotificationId;

    /**
     * 配置构造器
     *
     * @return 配置构造器
     */
    public static V2NIMNotificationConfigBuilder builder() {
      return new V2NIMNotificationConfigBuilder();
    }

    private V2NIMNotificationConfigBuilder() {
    }

    /**
     * 设置是否是离线通知
     *
     * @param offlineEnabled 是否是离线通知
     * @return 配置构造器
     */
    public V2NIMNotificationConfigBuilder withOfflineEnabled(boolean offlineEnabled) {
      this.offlineEnabled = offlineEnabled;
      return this;
    }

    /**
     * 设置是否是未读通知
     *
     * @param unreadEnabled 是否是未读通知
     * @return 配置构造器
     */
    public V2NIMNotificationConfigBuilder withUnreadEnabled(boolean unreadEnabled) {
      this.unreadEnabled = unreadEnabled;
      return this;
    }

    /**
     * 设置客户端自定义消息ID
     *
     * @param clientNotificationId 客户端自定义消息ID
     * @return 配置构造器
     */
    public V2NIMNotificationConfigBuilder withClientNotificationId(String clientNotificationId) {
      this.clientNotificationId = clientNotificationId;
      return this;
    }

    /**
     * 生成配置
     *
     * @return 配置
     */
    public V2NIMNotificationConfig build() {
      // Reads the builder's current values, so the same builder can be adjusted and built again
      // without changing configs built earlier, whose fields are final.
      return new V2NIMNotificationConfig(offlineEnabled, unreadEnabled, clientNotificationId);
    }

  }

}
