package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMessageHistoryResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
