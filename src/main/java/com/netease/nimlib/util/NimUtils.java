/*
 * Groups small helpers used across the SDK: null-safe emptiness tests, number parsing with a
 * fallback, detection of JSON object text, random IDs, the current account, the HTTP User-Agent
 * and file-extension extraction. Several public methods are alternate names that delegate
 * directly, so uuid, parseLong, isJson and getFileExtension hold the actual behavior, and changing
 * one of them changes all of its aliases.
 */
package com.netease.nimlib.util;

import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collection;
import java.util.UUID;

/**
 * SDK 常用小工具：空判断、数字解析、唯一标识、文件扩展名等
 */
public class NimUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 解析十进制整数，null、空串或不是数字时返回 defaultValue
     */
    public static long parseLong(String text, long defaultValue) {
        if (isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Only surrounding whitespace is tolerated: " 42 " gives 42, while "4.2", "0x10" or a
            // value beyond the long range throws and yields defaultValue.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String text, long defaultValue) {
        return parseLong(text, defaultValue);
    }

    /**
     * value 为 null 时取 defaultValue
     */
    public static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * 检索关键字规整：null 视为空串，去掉首尾空白
     */
    public static String normalize(String keyword) {
        return keyword == null ? "" : keyword.trim();
    }

    /**
     * 是否为 JSON 对象文本，例如 "{\"a\":1}"；null 与空串不是
     */
    public static boolean isJson(String text) {
        if (isEmpty(text)) {
            return false;
        }
        try {
            // Only object text passes; array text such as "[1]" fails this constructor and gives
            // false.
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean isValidFormat(String text) {
        return isJson(text);
    }

    /* ---------------- 唯一标识 ---------------- */

    /**
     * 32 位十六进制的随机唯一标识（UUID 去掉 "-"）
     */
    public static String uuid() {
        // Each call makes a fresh random value, and nothing checks it against earlier values.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newUuid() {
        return uuid();
    }

    public static String getUuid() {
        return uuid();
    }

    public static String generateUuid() {
        return uuid();
    }

    public static String generateClientId() {
        return uuid();
    }

    public static String newUniqueId() {
        return uuid();
    }

    public static String randomId() {
        return uuid();
    }

    /* ---------------- 其他 ---------------- */

    public static String getCurrentAccount() {
        return AccountInfo.getAccount();
    }

    /**
     * HTTP 请求用的 User-Agent，例如 "NIM-Android-SDK/10.9.52 (Android 15; Pixel)"
     */
    public static String getUserAgent() {
        // The SDK version, OS release and model are read on every call; none of them is cached.
        return "NIM-Android-SDK/" + SdkConfig.getSdkVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * 文件扩展名，不带 "."，例如 "/a/b.jpg" 得 "jpg"；没有扩展名时为空串
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only the last path element is examined, so a dot in a directory name is ignored:
        // "/a.b/c" gives "".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // A trailing dot gives "" because nothing follows it ("b." gives ""), but a leading dot
        // counts as a separator, so ".bashrc" gives "bashrc".
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /**
     * 文件扩展名，带 "."，例如 "/a/b.jpg" 得 ".jpg"；没有扩展名时为空串
     */
    public static String getExtension(String path) {
        String ext = getFileExtension(path);
        // Builds on getFileExtension, so both methods agree on which names have an extension.
        return ext.isEmpty() ? "" : "." + ext;
    }
}
