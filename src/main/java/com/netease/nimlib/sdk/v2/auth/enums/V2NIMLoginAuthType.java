/*
 * How login is authenticated: a static token (0), a dynamic token (1) or a third-party callback
 * (2). typeOfValue maps back from the int.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * 登录鉴权方式
 */
public enum V2NIMLoginAuthType {
    /**
     * 静态 token
     */
    V2NIM_LOGIN_AUTH_TYPE_DEFAULT(0),

    /**
     * 动态 token
     */
    V2NIM_LOGIN_AUTH_TYPE_DYNAMIC_TOKEN(1),

    /**
     * 第三方回调
     */
    V2NIM_LOGIN_AUTH_TYPE_THIRD_PARTY(2);

    private final int value;

    V2NIMLoginAuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按协议值查找，未知值返回 null
     */
    public static V2NIMLoginAuthType typeOfValue(int value) {
        // A linear scan. typeOfValue(1) gives DYNAMIC_TOKEN, and anything outside 0 to 2 gives
        // null.
        for (V2NIMLoginAuthType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
