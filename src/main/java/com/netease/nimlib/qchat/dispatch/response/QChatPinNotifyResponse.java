package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatPinNotifyResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
