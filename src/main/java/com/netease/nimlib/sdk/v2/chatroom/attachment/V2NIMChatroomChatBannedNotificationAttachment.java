package com.netease.nimlib.sdk.v2.chatroom.attachment;

/**
 * 聊天室整体禁言解禁模版
 *
 * 该模版由云端下发，当群禁言状态动态变更时生成该模版
 */
public interface V2NIMChatroomChatBannedNotificationAttachment extends V2NIMChatroomNotificationAttachment {

    /**
     * 获取禁言状态
     *
     * @return 是否禁言
     */
    boolean isChatBanned();


    /**
     * 临时禁言状态
     *
     * @return 是否临时禁言
     */
    boolean isTempChatBanned();

    /**
     * 临时禁言时长，单位秒
     *
     * @return 临时禁言时长，单位秒
     */
    long getTempChatBannedDuration();
}
