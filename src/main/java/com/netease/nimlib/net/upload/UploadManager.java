package com.netease.nimlib.net.upload;

/**
 * 文件上传管理
 */
public class UploadManager {

    /**
     * 一次上传的键：同一场景（tag）下的同一文件得到同一个键，用于上报和断点续传缓存
     */
    public static String buildUploadKey(String tag, String filePath) {
        return tag + "_" + filePath;
    }
}
