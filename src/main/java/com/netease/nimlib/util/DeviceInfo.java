/*
 * Builds device details for the SDK: a per-install random ID that is saved in shared preferences
 * and cached in a static field, plus model, OS release and manufacturer read from Build. getInfo
 * combines these into one JSON text and calls getDeviceId, so the ID is created on first use if it
 * does not exist yet.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * 本机设备信息
 */
public class DeviceInfo {

    private static final String PREF_NAME = "NIMSDK_Device";

    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * In-memory copy of the ID; once it is set, the synchronized getter returns it without reading
     * preferences again.
     */
    private static String deviceId;

    /**
     * 设备标识：首次取时生成随机值并保存，之后不变（不读取硬件标识）
     */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            Context context = SdkConfig.getContext();
            // Without a context nothing is read or saved, so the generated ID lasts only for this
            // process and a later run makes a new one.
            SharedPreferences sp = context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String id = sp == null ? null : sp.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                // A UUID with its four hyphens removed gives 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                if (sp != null) {
                    sp.edit().putString(KEY_DEVICE_ID, id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * 机型，例如 "Pixel 8"
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本，例如 "15"
     */
    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 应用无法取得 MAC 地址（Android 6 起系统不再提供），为空串
     */
    public static String getMacAddress() {
        return "";
    }

    /**
     * 设备描述（JSON 文本）：厂商、机型、系统版本、设备标识
     */
    public static String getInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", getDeviceModel());
            json.put("os", "Android " + getVersionRelease());
            json.put("device_id", getDeviceId());
        } catch (JSONException ignored) {
            // 键值均为字符串，不会失败
        }
        return json.toString();
    }

    /**
     * 聊天室 LBS 地址
     */
    public static List<String> getLbsUrls() {
        return ServerConfig.getInstance().getChatroomLbsUrls();
    }
}
