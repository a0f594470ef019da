package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMuteHistoryResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
