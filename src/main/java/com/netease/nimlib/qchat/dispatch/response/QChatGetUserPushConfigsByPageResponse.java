package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetUserPushConfigsByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
