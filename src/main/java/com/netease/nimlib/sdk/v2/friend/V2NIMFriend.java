/*
 * Read-only friend record: account id, alias, server and customer extensions, timestamps, and the
 * friend's profile as a V2NIMUser.
 */
package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.user.V2NIMUser;

/**
 * 好友
 */
public interface V2NIMFriend {

    String getAccountId();

    /** 备注 */
    String getAlias();

    /** 服务端扩展 */
    String getServerExtension();

    /** 客户扩展 */
    String getCustomerExtension();

    long getCreateTime();

    long getUpdateTime();

    /** 好友的用户资料 */
    V2NIMUser getUserProfile();
}
