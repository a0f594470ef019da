/*
 * Carries a single anti-spam business ID that callers set through the constructor or the setter
 * and read back exactly as stored, with no checks.
 */
package com.netease.nimlib.sdk.v2.common;

public class V2NIMAntispamConfig {
    /**
     * 反垃圾业务ID
     */
    private String antispamBusinessId;

    /**
     * Leaves the ID null until setAntispamBusinessId is called.
     */
    public V2NIMAntispamConfig() {

    }

    public V2NIMAntispamConfig(String antispamBusinessId) {
        this.antispamBusinessId = antispamBusinessId;
    }

    /**
     * 获取反垃圾业务id
     *
     * @return 反垃圾业务id
     */
    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }

    /**
     * 设置反垃圾业务id
     *
     * @param antispamBusinessId 反垃圾业务id
     */
    public void setAntispamBusinessId(String antispamBusinessId) {
        this.antispamBusinessId = antispamBusinessId;
    }
}
