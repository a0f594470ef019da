package com.netease.nimlib.sdk.v2.chatroom.attachment;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomQueueChangeType;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.List;

/**
 * 排队队列变更通知模版
 * <p>
 * 当聊天室队列变化时，该模版会发到聊天室
 */
public interface V2NIMChatroomQueueNotificationAttachment extends V2NIMChatroomNotificationAttachment {

    /**
     * 获取队列类型
     *
     * @return 队列类型
     */
    V2NIMChatroomQueueChangeType getQueueChangeType();

    /**
     * 获取队列元素列表，一般只有一个元素
     *
     * @return 队列元素列表
     */
    List<V2NIMChatroomQueueElement> getElements();
}
