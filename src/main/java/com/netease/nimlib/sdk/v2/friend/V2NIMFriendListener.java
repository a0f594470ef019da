package com.netease.nimlib.sdk.v2.friend;

/**
 * 好友监听，经 {@link V2NIMFriendService#addFriendListener} 注册，在主线程回调
 */
public interface V2NIMFriendListener {

    /**
     * 成为好友：本端添加成功或对方添加了本端
     */
    void onFriendAdded(V2NIMFriend friend);

    /**
     * 不再是好友：本端删除或对方删除了本端
     */
    void onFriendDeleted(String accountId);

    /**
     * 好友信息（备注、扩展）有了变化，含登录时同步到的好友
     */
    void onFriendInfoChanged(V2NIMFriend friend);

    /**
     * 收到好友申请
     */
    void onFriendAddApplication(V2NIMFriendAddApplication application);

    /**
     * 本端的好友申请被对方拒绝
     */
    void onFriendAddRejected(V2NIMFriendAddApplication rejection);
}
