/*
 * Immutable anti-spam settings for a proxied AI call: an on/off flag and a business id, both fixed
 * at construction.
 */
package com.netease.nimlib.sdk.ai.config;

import java.io.Serializable;

/**
 * AI 代理调用的反垃圾配置
 */
public class NIMProxyAICallAntispamConfig implements Serializable {

    private final boolean antispamEnabled;
    private final String antispamBusinessId;

    /**
     * No checks are made here; a null or empty business id is stored as given.
     */
    public NIMProxyAICallAntispamConfig(boolean antispamEnabled, String antispamBusinessId) {
        this.antispamEnabled = antispamEnabled;
        this.antispamBusinessId = antispamBusinessId;
    }

    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }
}
