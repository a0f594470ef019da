package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatReadNotifyResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
