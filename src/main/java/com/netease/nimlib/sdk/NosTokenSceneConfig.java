/*
 * Holds a map from storage scene name to expiry time, seeded in the constructor with the SDK's
 * default IM scene. appendCustomSceneByMilliseconds adds or replaces entries, and getNosTokenScene
 * exposes the live map.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 文件存储场景表：场景名 -> 过期时间（0 表示不过期）。默认含 SDK 预置的 IM 场景。
 */
public class NosTokenSceneConfig implements Serializable {

    private final HashMap<String, Long> nosTokenScene = new HashMap<>();

    public NosTokenSceneConfig() {
        nosTokenScene.put(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName(), V2NIMStorageSceneConfig.DEFAULT_IM.getExpireTime());
    }

    /**
     * 追加或覆盖一个自定义场景
     *
     * @return 本对象，便于链式使用
     */
    public NosTokenSceneConfig appendCustomSceneByMilliseconds(String sceneName, long expire) {
        // A duplicate name, including the default IM scene's name, replaces the earlier expiry.
        nosTokenScene.put(sceneName, expire);
        return this;
    }

    /**
     * 场景表本身（非副本）
     */
    public HashMap<String, Long> getNosTokenScene() {
        return nosTokenScene;
    }
}
