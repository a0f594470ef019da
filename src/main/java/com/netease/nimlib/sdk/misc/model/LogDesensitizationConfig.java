/*
 * Holds a single switch that decides whether download URLs are hidden in logs. The no-argument
 * constructor leaves it false, and toString prints the current value.
 */
package com.netease.nimlib.sdk.misc.model;

import java.io.Serializable;

/**
 * 日志脱敏配置
 */
public class LogDesensitizationConfig implements Serializable {

    /**
     * 是否隐藏日志中的下载地址
     */
    private boolean hideDownloadUrl;

    public LogDesensitizationConfig() {
    }

    public LogDesensitizationConfig(boolean hideDownloadUrl) {
        this.hideDownloadUrl = hideDownloadUrl;
    }

    public boolean isHideDownloadUrl() {
        return hideDownloadUrl;
    }

    public void setHideDownloadUrl(boolean hideDownloadUrl) {
        this.hideDownloadUrl = hideDownloadUrl;
    }

    @Override
    public String toString() {
        return "LogDesensitizationConfig{hideDownloadUrl=" + hideDownloadUrl + '}';
    }
}
