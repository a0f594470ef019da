/*
 * Prepares and removes download target files, reporting failure by a null or false result instead
 * of throwing.
 */
package com.netease.nimlib.net.http.util;

import com.netease.nimlib.log.Logger;

import java.io.File;

/**
 * 下载目标文件的创建和删除
 */
public class FileUtils {

    private static final String TAG = "HttpFileUtils";

    /**
     * 创建文件及其上级目录
     *
     * @return 已存在或创建成功的文件；无法创建时返回 null
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            // The second exists check covers another thread creating the directory between the
            // first check and mkdirs, which returns false when the directory already exists.
            if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
                return null;
            }
            // An existing file is returned as it is, with no truncation.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (Exception e) {
            Logger.w(TAG, "createFile " + path + " failed: " + e);
            return null;
        }
    }

    /** 删除文件，文件不存在也算成功 */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
