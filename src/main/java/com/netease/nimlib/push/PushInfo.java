/*
 * Keeps the device push token in a volatile static field, so a token set from a registration
 * callback is visible to any reading thread.
 */
package com.netease.nimlib.push;

/**
 * 本设备第三方推送的 token，由推送注册成功时设置
 */
public class PushInfo {

    private static volatile String deviceToken;

    public static void setDeviceToken(String token) {
        deviceToken = token;
    }

    /**
     * 未注册推送时为 null
     */
    public static String getDeviceToken() {
        return deviceToken;
    }
}
