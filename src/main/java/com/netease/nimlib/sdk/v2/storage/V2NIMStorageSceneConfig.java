/*
 * Holds the scene name and expiry in seconds for a built-in storage scene; the private constructor
 * leaves DEFAULT_IM, named nim_default_im with expiry 0, as the only instance the code creates.
 */
package com.netease.nimlib.sdk.v2.storage;

/**
 * SDK 预置的文件存储场景
 */
public class V2NIMStorageSceneConfig {

    /**
     * 默认的 IM 文件场景，文件不过期
     */
    public static final V2NIMStorageSceneConfig DEFAULT_IM = new V2NIMStorageSceneConfig("nim_default_im", 0);

    /**
     * 场景名
     */
    private final String sceneName;

    /**
     * 过期时间（秒），0 表示不过期
     */
    private final long expireTime;

    /**
     * Private, so new configs can only be made inside this class.
     */
    private V2NIMStorageSceneConfig(String sceneName, long expireTime) {
        this.sceneName = sceneName;
        this.expireTime = expireTime;
    }

    public String getSceneName() {
        return sceneName;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
