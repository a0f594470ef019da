/*
 * Processing states of a friend application, each with a fixed int code from 0 to 4 in declaration
 * order.
 */
package com.netease.nimlib.sdk.v2.friend.enums;

/**
 * 好友申请的处理状态
 */
public enum V2NIMFriendAddApplicationStatus {
    /** 未处理 */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT(0),
    /** 已同意 */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED(1),
    /** 已拒绝 */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED(2),
    /** 已过期 */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED(3),
    /** 直接添加为好友 */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD(4);

    /**
     * The code is set explicitly, so reordering the constants would not change getValue, unlike
     * ordinal().
     */
    private final int value;

    V2NIMFriendAddApplicationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
