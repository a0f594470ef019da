package com.netease.nimlib.sdk.v2.message;

import java.util.List;

/**
 * 消息监听
 */
public interface V2NIMMessageListener {

    /**
     * 收到新消息
     */
    void onReceiveMessages(List<V2NIMMessage> messages);

    /**
     * 本端发送的消息状态变化（发送中、成功、失败，附件上传状态）
     */
    void onSendMessage(V2NIMMessage message);

    /**
     * 收到群消息已读回执
     */
    void onReceiveTeamMessageReadReceipts(List<V2NIMTeamMessageReadReceipt> readReceipts);

    /**
     * 消息被修改
     */
    void onReceiveMessagesModified(List<V2NIMMessage> messages);

    /**
     * 消息被删除
     */
    void onMessageDeletedNotifications(List<V2NIMMessageDeletedNotification> messageDeletedNotifications);

    /**
     * 消息被撤回
     */
    void onMessageRevokeNotifications(List<V2NIMMessageRevokeNotification> revokeNotifications);

    /**
     * 会话历史消息被清空
     */
    void onClearHistoryNotifications(List<V2NIMClearHistoryNotification> clearHistoryNotifications);
}
