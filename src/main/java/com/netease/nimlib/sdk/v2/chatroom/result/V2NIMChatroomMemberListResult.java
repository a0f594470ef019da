package com.netease.nimlib.sdk.v2.chatroom.result;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室成员列表查询结果
 */
public interface V2NIMChatroomMemberListResult extends Serializable {
    /**
     * 分页查询聊天室成员信息
     *
     * @return 聊天室成员信息列表
     */
    List<V2NIMChatroomMember> getMemberList();

    /**
     * 分页查询成员结果的分页码，此字段需要作为下一次分页查询的入参
     *
     * @return 聊天室成员分页码
     */
    String getPageToken();

    /**
     * 是否为最后一页分页结果
     *
     * @return 当为true时，说明分页数据已经是最后一页，否则代表分页数据还有下一页
     */
    boolean isFinished();
}
