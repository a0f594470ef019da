/*
 * Immutable, serializable pair of add mode and postscript passed to addFriend.
 */
package com.netease.nimlib.sdk.v2.friend.param;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;

import java.io.Serializable;

/**
 * 添加好友的参数
 */
public class V2NIMFriendAddParams implements Serializable {

    /** 添加方式 */
    private final V2NIMFriendAddMode addMode;

    /** 附言 */
    private final String postscript;

    /**
     * Neither argument is checked. A null mode or postscript is kept as given.
     */
    public V2NIMFriendAddParams(V2NIMFriendAddMode addMode, String postscript) {
        this.addMode = addMode;
        this.postscript = postscript;
    }

    public V2NIMFriendAddMode getAddMode() {
        return addMode;
    }

    public String getPostscript() {
        return postscript;
    }
}
