/*
 * One page of friend applications. Feed getOffset into the next query option's offset until
 * isFinished is true.
 */
package com.netease.nimlib.sdk.v2.friend.result;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;

import java.util.List;

/**
 * 一页好友申请
 */
public interface V2NIMFriendAddApplicationResult {

    List<V2NIMFriendAddApplication> getInfos();

    /** 下一页的起始位置 */
    long getOffset();

    /** 是否已是最后一页 */
    boolean isFinished();
}
