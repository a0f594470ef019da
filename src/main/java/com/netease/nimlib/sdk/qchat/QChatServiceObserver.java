/*
 * Declares the QChat event subscriptions, one method per event kind, each taking an Observer typed
 * to that event's payload. Events cover status changes, multi-spot login and kick-out, incoming,
 * updated, revoked and deleted messages, system notifications and their updates, and unread info
 * per channel and per server. Message status, attachment progress, push no-disturb settings and
 * typing events are covered as well.
 */
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.Observer;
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
 * 圈组事件的观察接口（经 NIMClient.getService 取得）。每个方法注册（register 为 true）或注销一类事件的观察者，
 * 事件名为 "QChatServiceObserver/方法名"，由 QChatObserverNotifier 发出。
 */
public interface QChatServiceObserver {

    void observeStatusChange(Observer<QChatStatusChangeEvent> observer, boolean register);

    void observeMultiSpotLogin(Observer<QChatMultiSpotLoginEvent> observer, boolean register);

    void observeKickedOut(Observer<QChatKickedOutEvent> observer, boolean register);

    /**
     * The payload is a List, so messages arrive in batches, while observeMessageStatusChange
     * delivers one QChatMessage at a time.
     */
    void observeReceiveMessage(Observer<List<QChatMessage>> observer, boolean register);

    void observeMessageUpdate(Observer<QChatMessageUpdateEvent> observer, boolean register);

    void observeMessageRevoke(Observer<QChatMessageRevokeEvent> observer, boolean register);

    void observeMessageDelete(Observer<QChatMessageDeleteEvent> observer, boolean register);

    /**
     * Like incoming messages, new system notifications come as a List, while their updates come as
     * one QChatSystemNotificationUpdateEvent.
     */
    void observeReceiveSystemNotification(Observer<List<QChatSystemNotification>> observer, boolean register);

    void observeSystemNotificationUpdate(Observer<QChatSystemNotificationUpdateEvent> observer, boolean register);

    void observeUnreadInfoChanged(Observer<QChatUnreadInfoChangedEvent> observer, boolean register);

    void observeServerUnreadInfoChanged(Observer<QChatServerUnreadInfoChangedEvent> observer, boolean register);

    void observeMessageStatusChange(Observer<QChatMessage> observer, boolean register);

    /**
     * AttachmentProgress comes from the msg.model package rather than qchat.model, so this payload
     * type is shared with the general message module.
     */
    void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register);

    void observePushNoDisturbConfigUpdate(Observer<QChatPushConfig> observer, boolean register);

    void observeReceiveTypingEvent(Observer<QChatTypingEvent> observer, boolean register);
}
