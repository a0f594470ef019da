/*
 * Routes system-notification traffic in two directions. A pushed notification goes to observers
 * through onReceived, which sends a typing notification as a QChatTypingEvent and any other
 * notification as a one-item list. The response to this client's own send gets either a
 * typing-event result or a system-notification result. toTypingEvent is the conversion shared by
 * both paths.
 */
package com.netease.nimlib.qchat.dispatch.handler;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatObserverNotifier;
import com.netease.nimlib.qchat.dispatch.request.QChatSendSystemNotificationRequest;
import com.netease.nimlib.qchat.handler.BaseResponseHandler;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.response.QChatNewSystemNotificationNotify;
import com.netease.nimlib.qchat.response.QChatSendSystemNotificationResponse;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.sdk.qchat.model.QChatTypingEvent;
import com.netease.nimlib.sdk.qchat.result.QChatSendSystemNotificationResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendTypingEventResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知：收到的通知交给观察者（正在输入事件按输入事件通知）；发送通知的回包回复发送结果。
 */
public class SystemNotificationHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        // A pushed notification has no caller to answer, so this branch never replies. Failed
        // pushes are dropped.
        if (response instanceof QChatNewSystemNotificationNotify) {
            if (response.isHttpOk()) {
                onReceived(((QChatNewSystemNotificationNotify) response).getNotification());
            }
            return;
        }
        if (!response.isHttpOk() || !(response instanceof QChatSendSystemNotificationResponse)) {
            reply(response, null);
            return;
        }
        QChatSystemNotificationImpl notification = ((QChatSendSystemNotificationResponse) response).getNotification();
        ProtocolRequest request = getRequest(response);
        // The returned notification decides whether this was a typing event. When the response
        // carries none, the typing flag of the sending request is used, and any other request type
        // counts as not typing.
        boolean typing = notification != null ? notification.isTyping()
                : request instanceof QChatSendSystemNotificationRequest && ((QChatSendSystemNotificationRequest) request).isTyping();
        if (typing) {
            // If the notification is null here, toTypingEvent returns null and the typing result
            // holds no event.
            reply(response, new QChatSendTypingEventResult(toTypingEvent(notification)));
        } else {
            // The non-typing result may also hold a null notification.
            reply(response, new QChatSendSystemNotificationResult(notification));
        }
    }

    private void onReceived(QChatSystemNotificationImpl notification) {
        // A successful push without a notification is ignored.
        if (notification == null) {
            return;
        }
        if (notification.isTyping()) {
            QChatObserverNotifier.notifyReceiveTypingEvent(toTypingEvent(notification));
            return;
        }
        // Observers take a list, so the single notification is wrapped in a list sized for one.
        List<QChatSystemNotification> list = new ArrayList<>(1);
        list.add(notification);
        QChatObserverNotifier.notifyReceiveSystemNotification(list);
    }

    private static QChatTypingEvent toTypingEvent(QChatSystemNotificationImpl notification) {
        // Callers may pass null, for example when a send response carried no notification.
        if (notification == null) {
            return null;
        }
        // Server, channel, sender account, nick, time and extension are copied over. Other
        // notification fields do not reach the event.
        return new QChatTypingEvent(notification.getServerId(), notification.getChannelId(), notification.getFromAccount(),
                notification.getFromNick(), notification.getTime(), notification.getExtension());
    }
}
