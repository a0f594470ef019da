/*
 * Carries the local file path and an optional scene name for one upload; isValid checks only the
 * path.
 */
package com.netease.nimlib.sdk.v2.storage;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 文件上传参数
 */
public class V2NIMUploadFileParams implements Serializable {

    /**
     * 本地文件路径
     */
    private final String filePath;

    /**
     * 存储场景名，为空时由上传方取默认场景
     */
    private final String sceneName;

    public V2NIMUploadFileParams(String filePath, String sceneName) {
        this.filePath = filePath;
        this.sceneName = sceneName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSceneName() {
        return sceneName;
    }

    /**
     * 参数是否有效：文件路径不能为空
     */
    public boolean isValid() {
        // TextUtils.isEmpty is true for both null and "", so either fails; a path made only of
        // spaces still passes, and the scene name is never checked.
        return !TextUtils.isEmpty(filePath);
    }
}
