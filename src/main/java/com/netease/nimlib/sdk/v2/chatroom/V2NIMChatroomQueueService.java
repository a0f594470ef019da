package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams;

import java.util.List;

/**
 * Chatroom queue operations. Each call reports its result asynchronously through the given success
 * or failure callback.
 */
public interface V2NIMChatroomQueueService {

    /**
     * 注册队列变化监听
     * @param listener 参考{@link V2NIMChatroomQueueListener}
     */
    void addQueueListener(V2NIMChatroomQueueListener listener);

    /**
     * 取消注册队列变化监听
     * @param listener 参考{@link V2NIMChatroomQueueListener}
     */
    void removeQueueListener(V2NIMChatroomQueueListener listener);

    /**
     * 初始化聊天室队列
     * @param size 队列长度。 <br>
     */
    void queueInit(int size, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 向队列写入元素
     * @param params 发送队列元素参数，参考{@link V2NIMChatroomQueueOfferParams}
     */
    void queueOffer(V2NIMChatroomQueueOfferParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 出队
     * @param elementKey 队列元素的 Key。 <br>
     */
    void queuePoll(String elementKey, V2NIMSuccessCallback<V2NIMChatroomQueueElement> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 查询聊天室队列首个对象
     */
    void queuePeek(V2NIMSuccessCallback<V2NIMChatroomQueueElement> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 批量更新队列中的元素
     * @param elements 队列元素List <br>
     * @param notifyMembers 是否发送通知。 <br>
     * @param notificationExtension 通知扩展字段。 <br>
     */
    void queueBatchUpdate(List<V2NIMChatroomQueueElement> elements, boolean notifyMembers, String notificationExtension, V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取聊天室队列元素列表
     */
    void queueList(V2NIMSuccessCallback<List<V2NIMChatroomQueueElement>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 清空聊天室队列
     */
    void queueDrop(V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);
}
