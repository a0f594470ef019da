package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatSystemNotificationResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
