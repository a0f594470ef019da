package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMessageHistoryWithLocalResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
