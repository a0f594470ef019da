/*
 * Declares three accessors with no default bodies, so every implementation must supply all of
 * them.
 */
package com.netease.nimlib.biz.response.misc;

/**
 * 存储凭证回包的内容：密钥、凭证过期时间与原始包体
 */
public interface StorageCredentialHolder {

    String getSecretAccessKey();

    long getTokenExpire();

    /**
     * 原始包体（交给高可用库时原样转交）
     */
    byte[] getBody();
}
