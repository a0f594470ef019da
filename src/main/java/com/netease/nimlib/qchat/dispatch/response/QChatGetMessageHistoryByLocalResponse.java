package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMessageHistoryByLocalResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
