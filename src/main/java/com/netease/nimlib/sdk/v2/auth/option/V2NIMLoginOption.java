/*
 * Mutable holder for the options passed to a login call, filled through plain setters that store
 * values without any check. Most fields are boxed (Integer, Long, Boolean) or object references,
 * so they stay null until set and an unset option can be told apart from false or zero. Only
 * resetReconnectDelayAfterLogin and maxWaitNetworkInterval are primitives with initial values,
 * false and MAX_WAIT_NETWORK_INTERVAL_DEFAULT. Instances carry no internal state beyond these
 * fields, so one object can be reused or changed between calls.
 */
package com.netease.nimlib.sdk.v2.auth.option;

import com.netease.nimlib.sdk.v2.auth.V2NIMLoginExtensionProvider;
import com.netease.nimlib.sdk.v2.auth.V2NIMTokenProvider;
import com.netease.nimlib.sdk.v2.auth.config.V2NIMRouteConfig;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;

/**
 * 登录可选参数
 */
public class V2NIMLoginOption {

    /**
     * Initial value of maxWaitNetworkInterval for every new instance; being public, callers can
     * pass it back to setMaxWaitNetworkInterval to restore the default.
     */
    public static final int MAX_WAIT_NETWORK_INTERVAL_DEFAULT = 30;

    /**
     * 登录重试次数
     */
    private Integer retryCount;

    /**
     * 登录超时时间，单位毫秒
     */
    private Long timeout;

    /**
     * 是否开启强制登录模式。
     *
     * 强制登录模式用于 SDK 已经登录但仍需要改变一些登录参数的场景，如修改 token
     */
    private Boolean forceMode;

    /**
     * 是否开启离线登录
     */
    private Boolean offlineMode;

    /**
     * 是否进行多端登录端互斥检测
     */
    private Boolean checkClientExclusive;

    /**
     * 认证类型
     */
    private V2NIMLoginAuthType authType;

    /**
     * 登录 Token 提供者
     */
    private V2NIMTokenProvider tokenProvider;

    /**
     * 附加登录信息提供者
     */
    private V2NIMLoginExtensionProvider loginExtensionProvider;

    /**
     * 数据同步级别
     */
    private V2NIMDataSyncLevel syncLevel;

    /**
     * IM SDK 链路私有云配置
     */
    private V2NIMRouteConfig routeConfig;

    /**
     * 在网络恢复后，是否重置重连的 delay 时间
     */
    private boolean resetReconnectDelayAfterLogin = false;

    /**
     * 弱网下，重连的最大时间间隔
     */
    private int maxWaitNetworkInterval = MAX_WAIT_NETWORK_INTERVAL_DEFAULT;

    /**
     * 获取登录重试次数
     */
    public Integer getRetryCount() {
        // Returns null when the count was never set, so assigning the result straight to an int
        // unboxes null and throws NullPointerException.
        return retryCount;
    }

    /**
     * 设置登录重试次数
     */
    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 获取登录超时时间，单位毫秒
     */
    public Long getTimeout() {
        // Null when unset; any set value is in milliseconds, as the field comment states.
        return timeout;
    }

    /**
     * 设置登录超时时间，单位毫秒
     */
    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    /**
     * 是否开启强制登录模式。
     */
    public Boolean getForceMode() {
        // Three states: null when never set, otherwise the stored true or false.
        return forceMode;
    }

    /**
     * 设置是否开启强制登录模式。
     */
    public void setForceMode(Boolean forceMode) {
        this.forceMode = forceMode;
    }

    /**
     * 获取是否开启离线登录
     */
    public Boolean getOfflineMode() {
        // Like the other Boolean options, this is null until setOfflineMode is called.
        return offlineMode;
    }

    /**
     * 设置是否开启离线登录
     */
    public void setOfflineMode(Boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * 是否进行多端登录端互斥检测
     */
    public Boolean getCheckClientExclusive() {
        // Null until set; a caller testing it with if (getCheckClientExclusive()) throws
        // NullPointerException in that case.
        return checkClientExclusive;
    }

    /**
     * 设置是否进行多端登录端互斥检测
     */
    public void setCheckClientExclusive(Boolean checkClientExclusive) {
        this.checkClientExclusive = checkClientExclusive;
    }

    /**
     * 获取认证类型
     */
    public V2NIMLoginAuthType getAuthType() {
        return authType;
    }

    /**
     * 设置认证类型
     */
    public void setAuthType(V2NIMLoginAuthType authType) {
        this.authType = authType;
    }

    /**
     * 获取登录 Token 提供者
     */
    public V2NIMTokenProvider getTokenProvider() {
        return tokenProvider;
    }

    /**
     * 设置登录 Token 提供者
     */
    public void setTokenProvider(V2NIMTokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    /**
     * 获取登录扩展字段
     */
    public V2NIMLoginExtensionProvider getLoginExtensionProvider() {
        return loginExtensionProvider;
    }

    /**
     * 设置登录扩展字段
     */
    public void setLoginExtensionProvider(V2NIMLoginExtensionProvider loginExtensionProvider) {
        this.loginExtensionProvider = loginExtensionProvider;
    }

    /**
     * 获取数据同步级别
     */
    public V2NIMDataSyncLevel getSyncLevel() {
        return syncLevel;
    }

    /**
     * 设置数据同步级别
     */
    public void setSyncLevel(V2NIMDataSyncLevel syncLevel) {
        this.syncLevel = syncLevel;
    }

    /**
     * 获取IM SDK链路私有云配置
     */
    public V2NIMRouteConfig getRouteConfig() {
        return routeConfig;
    }

    /**
     * 设置IM SDK链路私有云配置
     */
    public void setRouteConfig(V2NIMRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    /**
     * 获取是否重置重连delay
     */
    public boolean isResetReconnectDelayAfterLogin() {
        // Primitive field, so this is never null and reads false on a fresh instance.
        return resetReconnectDelayAfterLogin;
    }

    /**
     * 设置是否重置重连delay
     */
    public void setResetReconnectDelayAfterLogin(boolean resetReconnectDelayAfterLogin) {
        this.resetReconnectDelayAfterLogin = resetReconnectDelayAfterLogin;
    }

    /**
     * 获取弱网环境最大重连间隔
     */
    public int getMaxWaitNetworkInterval() {
        // Reads 30 on a fresh instance because the field starts at
        // MAX_WAIT_NETWORK_INTERVAL_DEFAULT.
        return maxWaitNetworkInterval;
    }

    /**
     * 设置弱网环境最大重连间隔
     */
    public void setMaxWaitNetworkInterval(int maxWaitNetworkInterval) {
        // The value is stored as given, with no range check, so zero or a negative number is kept
        // as is.
        this.maxWaitNetworkInterval = maxWaitNetworkInterval;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so unset boxed fields print as "null" and the two
        // providers and routeConfig appear through their own toString output.
        return "V2NIMLoginOption{" + "retryCount=" + retryCount +
                ", timeout=" + timeout +
                ", forceMode=" + forceMode +
                ", offlineMode=" + offlineMode +
                ", authType=" + authType +
                ", tokenProvider=" + tokenProvider +
                ", loginExtensionProvider=" + loginExtensionProvider +
                ", syncLevel=" + syncLevel +
                ", routeConfig=" + routeConfig +
                ", resetReconnectDelayAfterLogin=" + resetReconnectDelayAfterLogin +
                ", maxWaitNetworkInterval=" + maxWaitNetworkInterval +
                '}';
    }
}
