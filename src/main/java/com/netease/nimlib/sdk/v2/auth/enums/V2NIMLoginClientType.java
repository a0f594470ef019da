/*
 * Client platforms with protocol values. Apart from UNKNOWN at 0, each value is a distinct power
 * of two from 1 to 64.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * 登录客户端类型（协议值）
 */
public enum V2NIMLoginClientType {
    /**
     * 未知
     */
    V2NIM_LOGIN_CLIENT_TYPE_UNKNOWN(0),

    /**
     * Android
     */
    V2NIM_LOGIN_CLIENT_TYPE_ANDROID(1),

    /**
     * iOS
     */
    V2NIM_LOGIN_CLIENT_TYPE_IOS(2),

    /**
     * PC
     */
    V2NIM_LOGIN_CLIENT_TYPE_PC(4),

    /**
     * Windows Phone
     */
    V2NIM_LOGIN_CLIENT_TYPE_WINPHONE(8),

    /**
     * Web
     */
    V2NIM_LOGIN_CLIENT_TYPE_WEB(16),

    /**
     * 服务端 REST
     */
    V2NIM_LOGIN_CLIENT_TYPE_RESTFUL(32),

    /**
     * macOS
     */
    V2NIM_LOGIN_CLIENT_TYPE_MAC_OS(64);

    private final int value;

    V2NIMLoginClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按协议值查找，未知值返回 null
     */
    public static V2NIMLoginClientType typeOfValue(int value) {
        // Only exact values match. A combined value such as 3 (Android 1 plus iOS 2) finds no
        // constant and returns null, while 0 returns UNKNOWN.
        for (V2NIMLoginClientType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
