package com.netease.nimlib.sdk.v2.chatroom.attachment;

/**
 * 消息撤回通知模版
 * <p>
 * 每当聊天室内存在一条消息撤回时，该模版会发送到当前聊天室
 * <p>
 * 当该消息已经从服务器消逝时，如果仍要在 UI 显示撤回消息，只需构造一个该 MsgAttachment 内容，将 messageClientId 作为客户端消息 ID 构造一条 IMMessage 即可显示
 */
public interface V2NIMChatroomMessageRevokeNotificationAttachment extends V2NIMChatroomNotificationAttachment {

    /**
     * 获取消息客户端 ID
     *
     * @return 消息撤回提示模版的消息客户端 ID
     */
    String getMessageClientId();

    /**
     * 原消息的发送时间（毫秒）
     *
     * @return 原消息的发送时间（毫秒）
     */
    long getMessageTime();
}
