package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatSetNotifyResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
