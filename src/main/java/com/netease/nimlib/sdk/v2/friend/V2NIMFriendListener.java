package com.netease.nimlib.sdk.v2.friend;

/**
 * 好友监听，经 {@link V2NIMFriendService#addFriendListener} 注册
 */
public interface V2NIMFriendListener {
}
