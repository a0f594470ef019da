package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetThreadMessagesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
