package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.List;

/**
 * Callbacks for changes to the chatroom queue. Single-element events carry one element; batch and
 * partial-clear events carry lists.
 */
public interface V2NIMChatroomQueueListener {

    /**
     * 队列新增元素通知回调
     *
     * @param queueElement 类型为{@link V2NIMChatroomQueueElement} 的聊天室队列元素信息。
     */
    void onChatroomQueueOffered(V2NIMChatroomQueueElement queueElement);

    /**
     * 队列元素出队通知回调
     *
     * @param queueElement 类型为{@link V2NIMChatroomQueueElement} 的聊天室队列元素信息。
     */
    void onChatroomQueuePolled(V2NIMChatroomQueueElement queueElement);

    /**
     * 批量更新队列里面的元素通知回调
     *
     * @param newElements 类型为{@link V2NIMChatroomQueueElement} 的聊天室队列元素列表。
     */
    void onChatroomQueueBatchUpdated(List<V2NIMChatroomQueueElement> newElements);

    /**
     * 批量写入元素到队列中通知回调
     *
     * @param elements 类型为{@link V2NIMChatroomQueueElement} 的聊天室队列元素列表。
     */
    void onChatroomQueueBatchOffered(List<V2NIMChatroomQueueElement> elements);

    /**
     * 清空整个队列通知回调
     */
    void onChatroomQueueDropped();

    /**
     * 部分清理队列通知回调
     *
     * @param elements 类型为{@link V2NIMChatroomQueueElement} 的聊天室队列元素列表。
     */
    void onChatroomQueuePartCleared(List<V2NIMChatroomQueueElement> elements);
}
