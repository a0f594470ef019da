/*
 * Reads and writes one string in the SDK preferences; when those preferences are not available, it
 * does nothing or returns null.
 */
package com.netease.nimlib.push;

import android.content.SharedPreferences;

import com.netease.nimlib.SdkConfig;

/**
 * 推送设置：没有混合推送插件时使用的默认推送 token，保存在 SDK 的偏好设置中
 */
public class PushConfig {

    private static final String KEY_DEFAULT_PUSH_TOKEN = "default_push_token";

    public static String getDefaultPushToken() {
        SharedPreferences preferences = SdkConfig.getPreferences();
        return preferences != null ? preferences.getString(KEY_DEFAULT_PUSH_TOKEN, null) : null;
    }

    public static void setDefaultPushToken(String token) {
        SharedPreferences preferences = SdkConfig.getPreferences();
        if (preferences != null) {
            // apply updates memory at once and writes to disk in the background; a null token
            // removes the key, so the getter then returns null.
            preferences.edit().putString(KEY_DEFAULT_PUSH_TOKEN, token).apply();
        }
    }
}
