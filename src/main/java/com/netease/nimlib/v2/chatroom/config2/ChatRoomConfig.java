/*
 * Keeps a few per-room settings in a private SharedPreferences file whose name is built from the
 * config id, so each config id gets its own store. Public setters and getters go through small
 * typed read and write helpers that all use the one preferences object fetched in the constructor.
 * Writes use apply, so they are queued asynchronously and not committed before the setter returns.
 */
package com.netease.nimlib.v2.chatroom.config2;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatRoomConfig {
    // 所有本地要存储的配置的键
    /** 灰度新配置的过期时间 */
    private final static String K_APP_GRAY_INVALID_TIME = "k_app_gray_invalid_time_new";

    /** 是否开启存储混杂 */
    private static final String K_MIX_STORE_ENABLE = "k_mix_store_enable";

    /** AB 测试间隔标志 */
    private static final String K_ABTEST_INTERVAL_FLAG = "k_abtest_interval_flag";

    private final String configId;
    private final SharedPreferences preferences;

    public ChatRoomConfig(Context context, String configId) {
        this.configId = configId;
        // Instances built with the same config id read and write the same file.
        preferences = context.getSharedPreferences("V2Chatroom_Config_" + configId, Context.MODE_PRIVATE);
    }

    public void setGrayInvalidTime(long timeout) {
        writeLong(K_APP_GRAY_INVALID_TIME, timeout);
    }

    public long getGrayInvalidTime() {
        // Returns 0 when no invalid time has been stored yet.
        return readLong(K_APP_GRAY_INVALID_TIME);
    }

    public void setMixStoreEnable(boolean enable) {
        writeBoolean(K_MIX_STORE_ENABLE, enable);
    }

    public boolean isMixStoreEnable() {
        // Stays false until a value has been written.
        return readBoolean(K_MIX_STORE_ENABLE, false);
    }

    public void setAbtestIntervalFlag(boolean enable) {
        writeBoolean(K_ABTEST_INTERVAL_FLAG, enable);
    }

    private boolean readBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    private void writeBoolean(String key, boolean value) {
        // The read helpers supply defaults: false for booleans as passed in, and 0 for longs.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void writeLong(String key, long timeout) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, timeout);
        editor.apply();
    }

    private long readLong(String key) {
        return getPreferences().getLong(key, 0);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
