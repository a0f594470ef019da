/*
 * Two ways of adding a friend, each carrying a byte code, 1 or 2.
 */
package com.netease.nimlib.sdk.v2.friend.enums;

/**
 * 添加好友的方式（请求中的操作类型；3、4 为同意、拒绝申请）
 */
public enum V2NIMFriendAddMode {
    /** 直接加为好友 */
    V2NIM_FRIEND_MODE_TYPE_ADD((byte) 1),
    /** 发出好友申请 */
    V2NIM_FRIEND_MODE_TYPE_APPLY((byte) 2);

    /**
     * Held as a byte, not an int as in the application status enum.
     */
    private final byte value;

    V2NIMFriendAddMode(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
