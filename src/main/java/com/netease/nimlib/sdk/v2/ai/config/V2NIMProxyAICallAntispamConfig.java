/*
 * An antispam setting for proxied AI calls. It is set only through its constructors, since there
 * are no setters.
 */
package com.netease.nimlib.sdk.v2.ai.config;

import java.io.Serializable;

/**
 * AI 透传接口的反垃圾配置
 */
public class V2NIMProxyAICallAntispamConfig implements Serializable {

    /**
     * 是否开启反垃圾，默认开启
     */
    private boolean antispamEnabled = true;

    /**
     * 反垃圾业务 id
     */
    private String antispamBusinessId;

    /**
     * Leaves antispamEnabled at its field default of true and the business id null.
     */
    public V2NIMProxyAICallAntispamConfig() {
    }

    /**
     * Replaces both values, so passing false here is the only way to turn antispam off.
     */
    public V2NIMProxyAICallAntispamConfig(boolean antispamEnabled, String antispamBusinessId) {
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
