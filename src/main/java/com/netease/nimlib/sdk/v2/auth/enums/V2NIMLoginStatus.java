/*
 * Login states with protocol ints 0 to 3, converted back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * 登录状态
 */
public enum V2NIMLoginStatus {
    /**
     * 已登出
     */
    V2NIM_LOGIN_STATUS_LOGOUT(0),

    /**
     * 已登录
     */
    V2NIM_LOGIN_STATUS_LOGINED(1),

    /**
     * 登录中
     */
    V2NIM_LOGIN_STATUS_LOGINING(2),

    /**
     * 未登录
     */
    V2NIM_LOGIN_STATUS_UNLOGIN(3);

    private final int value;

    V2NIMLoginStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按协议值查找，未知值返回 null
     */
    public static V2NIMLoginStatus typeOfValue(int value) {
        // A linear scan. typeOfValue(3) gives UNLOGIN, which is a separate constant from LOGOUT at
        // 0, and 4 gives null.
        for (V2NIMLoginStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
