package com.netease.nimlib.sdk.v2.chatroom.attachment;

/**
 * 成员进入通知模版
 * <p>
 * 该模版由云端下发，当成员进入聊天室时该模版会发送到聊天室，同步给其他聊天室成员
 */
public interface V2NIMChatroomMemberEnterNotificationAttachment extends V2NIMChatroomNotificationAttachment {

    /**
     * 获取禁言状态
     *
     * @return 禁言状态
     */
    boolean isChatBanned();

    /**
     * 获取临时禁言状态
     *
     * @return 临时禁言状态
     */
    boolean isTempChatBanned();

    /**
     * 获取临时禁言时长，单位秒
     *
     * @return 临时禁言时长
     */
    long getTempChatBannedDuration();
}
