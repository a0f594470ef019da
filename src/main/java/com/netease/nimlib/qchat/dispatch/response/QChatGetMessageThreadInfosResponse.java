package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMessageThreadInfosResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
