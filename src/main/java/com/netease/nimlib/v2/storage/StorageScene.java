/*
 * Immutable value holder that pairs a storage scene name with an expiry time and returns them
 * through the V2NIMStorageScene getters; both fields are set once in the constructor.
 */
package com.netease.nimlib.v2.storage;

import com.netease.nimlib.sdk.v2.storage.V2NIMStorageScene;

public class StorageScene implements V2NIMStorageScene {
    private final long expireTime;
    private final String sceneName;

    public StorageScene(String sceneName, long expireTime) {
        this.sceneName = sceneName;
        this.expireTime = expireTime;
    }

    @Override
    public String getSceneName() {
        return this.sceneName;
    }

    @Override
    public long getExpireTime() {
        return this.expireTime;
    }
}
