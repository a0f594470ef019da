/*
 * Names the storage categories and the subdirectory that each one uses under the SDK root.
 */
package com.netease.nimlib.util.storage;

/**
 * SDK 存储目录的分类，每类一个 {@link StoragePaths#rootPath} 下的子目录
 */
public enum StorageType {
    /**
     * Every path ends in "/" so that StoragePaths can append a file name directly.
     */
    TYPE_LOG("log/"),
    TYPE_FILE("file/"),
    TYPE_AUDIO("audio/"),
    TYPE_IMAGE("image/"),
    TYPE_VIDEO("video/"),
    TYPE_THUMB_IMAGE("thumb/");

    private final String path;

    StorageType(String path) {
        this.path = path;
    }

    /**
     * 子目录名，以 "/" 结尾
     */
    public String getPath() {
        return path;
    }
}
