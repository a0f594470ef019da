package com.netease.nimlib.sdk.v2.storage;

/**
 * 存储场景
 */
public interface V2NIMStorageScene {

    /**
     * 获取场景名
     *
     * @return 场景名
     */
    String getSceneName();

    /**
     * 获取过期时间，0 表示永不过期
     *
     * @return 过期时间
     */
    long getExpireTime();
}
