/*
 * Notification API with one asynchronous send operation and listener registration. Sending targets
 * a conversation id rather than a receiver account and reports only success with Void or failure.
 */
package com.netease.nimlib.sdk.v2.notification;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.notification.params.V2NIMSendCustomNotificationParams;

/**
 * 通知服务
 */
public interface V2NIMNotificationService {

    /**
     * 发送自定义通知
     *
     * @param conversationId 会话 id
     * @param content        通知内容
     * @param params         发送参数
     */
    void sendCustomNotification(String conversationId, String content, V2NIMSendCustomNotificationParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Adding and removing listeners is synchronous and takes no callbacks, unlike sending.
     */
    void addNotificationListener(V2NIMNotificationListener listener);

    void removeNotificationListener(V2NIMNotificationListener listener);
}
