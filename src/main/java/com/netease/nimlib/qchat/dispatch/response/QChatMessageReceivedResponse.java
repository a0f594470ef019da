package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatMessageReceivedResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
