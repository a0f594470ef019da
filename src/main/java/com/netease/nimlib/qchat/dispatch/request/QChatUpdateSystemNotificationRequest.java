package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatUpdateSystemNotificationRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
