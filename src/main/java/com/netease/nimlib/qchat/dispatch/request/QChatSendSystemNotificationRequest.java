package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatSendSystemNotificationRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
