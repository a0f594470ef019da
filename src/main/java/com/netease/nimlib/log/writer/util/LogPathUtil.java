/*
 * String helpers that build, split and test log file paths using the platform separator.
 */
package com.netease.nimlib.log.writer.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 日志路径工具
 */
public class LogPathUtil {

    /**
     * 拼接目录与文件名，目录末尾有无分隔符均可，例如 ("/a/log", "nim.log") 得 "/a/log/nim.log"
     */
    public static String buildFilePath(String dir, String fileName) {
        // An empty or null directory yields the bare file name.
        if (TextUtils.isEmpty(dir)) {
            return fileName;
        }
        if (dir.endsWith(File.separator)) {
            return dir + fileName;
        }
        return dir + File.separator + fileName;
    }

    /**
     * 路径的最后一段，例如 "/a/log/nim.log" 得 "nim.log"
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no separator lastIndexOf gives -1, so the whole path is returned.
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * 文件名含 "." 且不在开头和末尾时有扩展名
     */
    public static boolean hasExtension(String fileName) {
        if (fileName == null) {
            return false;
        }
        int dot = fileName.lastIndexOf('.');
        // Examples: ".bashrc" and "nim." have no extension, while "a.b.log" does.
        return dot > 0 && dot < fileName.length() - 1;
    }

    /**
     * 去掉扩展名的文件名，例如 "nim.log" 得 "nim"
     */
    public static String getBaseName(String fileName) {
        // Only the last dot counts, so "a.b.log" gives "a.b"; null is returned unchanged.
        return hasExtension(fileName) ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
    }

    /**
     * 扩展名（不含 "."），没有时为空串
     */
    public static String getExtension(String fileName) {
        // null gives the empty string as well.
        return hasExtension(fileName) ? fileName.substring(fileName.lastIndexOf('.') + 1) : "";
    }

    /**
     * 路径非空且文件存在
     */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
