package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMessageHistoryByIdsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
