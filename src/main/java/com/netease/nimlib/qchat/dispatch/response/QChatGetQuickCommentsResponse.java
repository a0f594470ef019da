package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetQuickCommentsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
