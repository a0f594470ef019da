package com.netease.nimlib.sdk.v2.user;

import java.util.List;

/**
 * 用户资料监听
 */
public interface V2NIMUserListener {

    /**
     * 用户资料变更
     */
    void onUserProfileChanged(List<V2NIMUser> users);

    /**
     * 用户被加入黑名单
     */
    void onBlockListAdded(V2NIMUser user);

    /**
     * 用户被移出黑名单
     */
    void onBlockListRemoved(String accountId);
}
