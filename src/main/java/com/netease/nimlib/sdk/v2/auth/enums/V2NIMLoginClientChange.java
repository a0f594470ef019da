/*
 * Kinds of change to the logged-in client list, with protocol ints 1 to 3 and a reverse lookup.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * 多端登录变化类型
 */
public enum V2NIMLoginClientChange {
    /**
     * 登录端列表刷新
     */
    V2NIM_LOGIN_CLIENT_CHANGE_LIST(1),

    /**
     * 有端登录
     */
    V2NIM_LOGIN_CLIENT_CHANGE_LOGIN(2),

    /**
     * 有端登出
     */
    V2NIM_LOGIN_CLIENT_CHANGE_LOGOUT(3);

    private final int value;

    V2NIMLoginClientChange(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按协议值查找，未知值返回 null
     */
    public static V2NIMLoginClientChange typeOfValue(int value) {
        // typeOfValue(2) gives LOGIN, while 0 or any value above 3 gives null.
        for (V2NIMLoginClientChange item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
