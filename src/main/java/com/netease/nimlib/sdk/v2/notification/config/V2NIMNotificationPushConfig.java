/*
 * Holds immutable push settings for a custom system notification. These cover whether to push,
 * whether to include the sender nickname, the push text and payload, and a forced-push switch with
 * its own text and target account list. The constructors are private, so callers outside the class
 * make instances through the nested builder. Its with-methods may be called in any order before
 * build copies every field into a new object. Unset strings and the account list stay null.
 */
package com.netease.nimlib.sdk.v2.notification.config;

import java.util.List;

/**
 * 自定义系统通知推送配置
 */
public class V2NIMNotificationPushConfig {

  /**
   * 默认是否开启推送
   */
  public static final boolean DEFAULT_PUSH_ENABLE = true;

  /**
   * 默认是否需要推送昵称
   */
  public static final boolean DEFAULT_PUSH_NICK_ENABLE = true;

  private final boolean pushEnabled;

  private final boolean pushNickEnabled;

  private final String pushContent;

  private final String pushPayload;

  private final boolean forcePush;

  private final String forcePushContent;

  /**
   * Holds the list reference passed to the builder; no copy is made here, so changes to the
   * caller's list after build show through getForcePushAccountIds.
   */
  private final List<String> forcePushAccountIds;

  /**
   * Push and nickname on, forced push off, and every string and the list null, matching an
   * untouched builder.
   */
  private V2NIMNotificationPushConfig() {
    this(DEFAULT_PUSH_ENABLE, DEFAULT_PUSH_NICK_ENABLE, null, null, false, null, null);
  }

  private V2NIMNotificationPushConfig(boolean pushEnabled, boolean pushNickEnabled, String pushContent,
                                      String pushPayload, boolean forcePush, String forcePushContent, List<String> forcePushAccountIds) {
    this.pushEnabled = pushEnabled;
    this.pushNickEnabled = pushNickEnabled;
    this.pushContent = pushContent;
    this.pushPayload = pushPayload;
    this.forcePush = forcePush;
    this.forcePushContent = forcePushContent;
    this.forcePushAccountIds = forcePushAccountIds;
  }

  /**
   * 是否开启推送
   *
   * @return 是否开启推送
   */
  public boolean isPushEnabled() {
    return pushEnabled;
  }

  /**
   * 是否需要推送昵称
   *
   * @return 是否需要推送昵称
   */
  public boolean isPushNickEnabled() {
    return pushNickEnabled;
  }

  /**
   * 获取推送文本
   *
   * @return 推送文本
   */
  public String getPushContent() {
    return pushContent;
  }

  /**
   * 获取推送payload
   *
   * @return 推送payload
   */
  public String getPushPayload() {
    return pushPayload;
  }

  /**
   * 是否强制推送
   *
   * @return 是否强制推送
   */
  public boolean isForcePush() {
    return forcePush;
  }

  /**
   * 获取强制推送文本
   *
   * @return 强制推送文本
   */
  public String getForcePushContent() {
    return forcePushContent;
  }

  /**
   * 获取强制推送账号列表
   *
   * @return 强制推送账号列表
   */
  public List<String> getForcePushAccountIds() {
    // Returns the stored reference itself, which is null when no accounts were given.
    return forcePushAccountIds;
  }

  /**
   * V2NIMNotificationPushConfig 构造器
   */
  public final static class V2NIMNotificationPushConfigBuilder {

    /**
     * Initialised from the class constants, so both switches are on unless turned off explicitly.
     */
    private boolean pushEnabled = DEFAULT_PUSH_ENABLE;

    private boolean pushNickEnabled = DEFAULT_PUSH_NICK_ENABLE;

    private String pushContent;

    private String pushPayload;

    /**
     * Has no explicit initializer, so Java's default false applies and forced push stays off
     * unless withForcePush(true) is called.
     */
    private boolean forcePush;

    /**
     * Separate from pushContent; it stays null unless set, and nothing here ties it to forcePush
     * being true.
     */
    private String forcePushContent;

    private List<String> forcePushAccountIds;

    /**
     * 配置构造器
     *
     * @return 配置构造器
     */
    public static V2NIMNotificationPushConfigBuilder builder() {
      return new V2NIMNotificationPushConfigBuilder();
    }

    private V2NIMNotificationPushConfigBuilder() {
    }

    /**
     * 设置是否开启推送
     *
     * @param pushEnabled 是否开启推送
     * @return 配置构造器
     */
    public V2NIMNotificationPushConfigBuilder withPushEnabled(boolean pushEnabled) {
      this.pushEnabled = pushEnabled;
      return this;
    }

    /**
     * 设置是否需要推送昵称
     *
     * @param pushNickEnabled 是否需要推送昵称
     * @return 配置构造器
     */
    public V2NIMNotificationPushConfigBuilder withPushNickEnabled(boolean pushNickEnabled) {
      this.pushNickEnabled = pushNickEnabled;
      return this;
    }

    /**
     * 设置推送文本
     *
     * @param pushContent 推送文本
     * @return 配置构造器
     */
    public V2NIMNotificationPushConfigBuilder withPushContent(String pushContent) {
      this.pushContent = pushContent;
      return this;
    }

    /**
     * 设置推送payload
     *
     * @param pushPayload 推送payload
     * @return 配置构造器
     */
    public V2NIMNotificationPushConfigBuilder withPushPayload(String pushPayload) {
      this.pushPayload = pushPayload;
      return this;
    }

    /**
     * 设置是否强制推送
     *
     * @param forcePush 是否强制推送
     * @return 配置构造器
     */
    public V2NIMNotificationPushConfigBuilder withForcePush(boolean forcePush) {
      this.forcePush = forcePush;
      return this;
    }

    /**
     * 设置强制推送文本
     *
     * @param forcePushContent 强制推送文本
     * @return 配置构造器
     */
    public V2NIMNotificationPushConfigBuilder withForcePushContent(String forcePushContent) {
      this.forcePushContent = forcePushContent;
      return this;
    }

    /**
     * 设置强制推送账号列表
     *
     * @param forcePushAccountIds 强制推送账号列表
     * @return 配置构造器
     */
    public V2NIMNotificationPushConfigBuilder withForcePushAccountIds(List<String> forcePushAccountIds) {
      // Stores the caller's list by reference, including null or an empty list, without checking
      // for duplicate account ids.
      this.forcePushAccountIds = forcePushAccountIds;
      return this;
    }

    /**
     * 生成配置
     *
     * @return 配置
     */
    public V2NIMNotificationPushConfig build() {
      // Passes the current values in constructor order; booleans default as declared above and
      // unset references go through as null.
      return new V2NIMNotificationPushConfig(pushEnabled, pushNickEnabled, pushContent, pushPayload, forcePush,
          forcePushContent, forcePushAccountIds);
    }

  }

}
