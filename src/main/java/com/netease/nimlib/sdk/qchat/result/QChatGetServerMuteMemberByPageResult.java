package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMuteServerMemberInfo;

import java.util.List;

/**
 * 获取分页超级社区禁言列表返回结果
 */
public interface QChatGetServerMuteMemberByPageResult {

    /**
     * 是否还有下一页
     */
    boolean isHasMore();

    /**
     * 下一页分页cursor
     */
    String getCursor();

    /**
     * 被禁言成员列表
     */
    List<QChatMuteServerMemberInfo> getMembers();
}
