/*
 * Publishes QChat events to observers by posting each argument unchanged to TaskDispatcher under a
 * fixed "QChatServiceObserver/observe…" key. The class holds no state and does no filtering or
 * copying, so the key string is the only link between an event and the observers that receive it.
 * Callers in this package include the attachment downloader, which posts received messages, status
 * changes and progress, and the message sender, which posts upload progress and failures.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.qchat.event.QChatKickedOutEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMessageDeleteEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMessageRevokeEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMessageUpdateEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMultiSpotLoginEvent;
import com.netease.nimlib.sdk.qchat.event.QChatServerUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;
import com.netease.nimlib.sdk.qchat.event.QChatSystemNotificationUpdateEvent;
import com.netease.nimlib.sdk.qchat.event.QChatUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatPushConfig;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.sdk.qchat.model.QChatTypingEvent;

import java.util.List;

/**
 * 圈组事件通知
 */
public class QChatObserverNotifier {

    // 连接状态变化
    public static void notifyStatusChange(QChatStatusChangeEvent event) {
        TaskDispatcher.post("QChatServiceObserver/observeStatusChange", event);
    }

    // 多端登录通知
    public static void notifyMultiSpotLogin(QChatMultiSpotLoginEvent loginEvent) {
        TaskDispatcher.post("QChatServiceObserver/observeMultiSpotLogin", loginEvent);
    }

    // 被踢下线通知
    public static void notifyKickedOut(QChatKickedOutEvent kickedOutEvent) {
        TaskDispatcher.post("QChatServiceObserver/observeKickedOut", kickedOutEvent);
    }

    // 实时消息接收
    public static void notifyReceiveMessage(List<QChatMessage> messageList) {
        // The list is posted as given, so the receiver gets the same list object the caller built.
        TaskDispatcher.post("QChatServiceObserver/observeReceiveMessage", messageList);
    }

    // 消息更新
    public static void notifyMessageUpdate(QChatMessageUpdateEvent event) {
        TaskDispatcher.post("QChatServiceObserver/observeMessageUpdate", event);
    }

    // 消息撤回
    public static void notifyMessageRevoke(QChatMessageRevokeEvent event) {
        TaskDispatcher.post("QChatServiceObserver/observeMessageRevoke", event);
    }

    // 消息删除
    public static void notifyMessageDelete(QChatMessageDeleteEvent event) {
        TaskDispatcher.post("QChatServiceObserver/observeMessageDelete", event);
    }

    // 实时系统通知消息接收
    public static void notifyReceiveSystemNotification(List<QChatSystemNotification> sysmsgList) {
        TaskDispatcher.post("QChatServiceObserver/observeReceiveSystemNotification", sysmsgList);
    }

    // 实时系统通知消息修改
    public static void notifySystemNotificationUpdate(QChatSystemNotificationUpdateEvent sysmsgUpdate) {
        TaskDispatcher.post("QChatServiceObserver/observeSystemNotificationUpdate", sysmsgUpdate);
    }

    // 应用/频道未读红点信息更新通知
    public static void notifyUnreadInfoChanged(QChatUnreadInfoChangedEvent event) {
        TaskDispatcher.post("QChatServiceObserver/observeUnreadInfoChanged", event);
    }

    // 服务器未读红点信息更新通知
    public static void notifyServerUnreadInfoChanged(QChatServerUnreadInfoChangedEvent event) {
        TaskDispatcher.post("QChatServiceObserver/observeServerUnreadInfoChanged", event);
    }

    // 消息状态变化
    public static void notifyMessageStatusChange(QChatMessage message) {
        TaskDispatcher.post("QChatServiceObserver/observeMessageStatusChange", message);
    }

    // 消息附件上传/下载进度
    public static void notifyAttachmentProgress(String msgId, long current, long total) {
        // Upload and download progress share this path: both are wrapped in an AttachmentProgress
        // keyed by the message uuid and carrying the current and total byte counts.
        AttachmentProgress progress = new AttachmentProgress(msgId, current, total);
        TaskDispatcher.post("QChatServiceObserver/observeAttachmentProgress", progress);
    }

    /**
     * Posts a changed push no-disturb configuration under its own key.
     */
    public static void notifyPushNoDisturbConfigUpdate(QChatPushConfig pushConfig) {
        TaskDispatcher.post("QChatServiceObserver/observePushNoDisturbConfigUpdate", pushConfig);
    }

    /**
     * Posts a received typing event under its own key.
     */
    public static void notifyReceiveTypingEvent(QChatTypingEvent qChatTypingEvent) {
        TaskDispatcher.post("QChatServiceObserver/observeReceiveTypingEvent", qChatTypingEvent);
    }
}
