package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatMessageReceivedNotify extends com.netease.nimlib.biz.response.BaseResponse {
}
