/*
 * A team read receipt together with lists of read and unread account ids.
 */
package com.netease.nimlib.sdk.v2.message;

import java.util.List;

/**
 * 群消息已读回执详情
 */
public interface V2NIMTeamMessageReadReceiptDetail {

    V2NIMTeamMessageReadReceipt getReadReceipt();

    List<String> getReadAccountList();

    List<String> getUnreadAccountList();
}
