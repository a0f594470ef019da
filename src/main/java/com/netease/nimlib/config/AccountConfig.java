/*
 * Immutable holder for one key, value and version; the constructor sets all three and they are
 * only read afterwards.
 */
package com.netease.nimlib.config;

/**
 * 账号的一项配置：键、值与版本，进入聊天室后上报给服务器
 */
public class AccountConfig {

    private final String key;

    private final String value;

    private final long version;

    public AccountConfig(String key, String value, long version) {
        this.key = key;
        this.value = value;
        this.version = version;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getVersion() {
        return version;
    }
}
