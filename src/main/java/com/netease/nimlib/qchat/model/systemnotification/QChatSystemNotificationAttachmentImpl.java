package com.netease.nimlib.qchat.model.systemnotification;

/* SKELETON */
public class QChatSystemNotificationAttachmentImpl {
}
