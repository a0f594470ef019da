package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetServersByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
