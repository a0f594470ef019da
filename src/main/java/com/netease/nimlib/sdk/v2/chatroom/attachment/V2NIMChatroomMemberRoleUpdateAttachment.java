package com.netease.nimlib.sdk.v2.chatroom.attachment;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;

/**
 * 成员角色更新通知模版
 * <p>
 * 该模版由云端下发，当房间内成员角色变化时该模版会发送到聊天室，以通知其他成员
 * <p>当运行在专属管理员模式时，不会收到成员的角色变化通知，仅有管理员才会收到成员的角色变化通知
 */
public interface V2NIMChatroomMemberRoleUpdateAttachment extends V2NIMChatroomNotificationAttachment {

    /**
     * 获取聊天室成员更新后数据
     *
     * @return 聊天室成员数据
     */
    V2NIMChatroomMember getCurrentMember();

    /**
     * 获取该成员原角色
     *
     * @return 原角色
     */
    V2NIMChatroomMemberRole getPreviousRole();
}
