package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

/**
 * 好友申请
 */
public interface V2NIMFriendAddApplication {

    /** 申请者账号 */
    String getApplicantAccountId();

    /** 被申请者账号 */
    String getRecipientAccountId();

    /** 操作者账号 */
    String getOperatorAccountId();

    /** 附言 */
    String getPostscript();

    /** 处理状态 */
    V2NIMFriendAddApplicationStatus getStatus();

    /** 申请时间 */
    long getTimestamp();

    /** 是否已读 */
    boolean isRead();
}
