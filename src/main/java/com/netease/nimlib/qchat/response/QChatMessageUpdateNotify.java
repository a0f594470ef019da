package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatMessageUpdateNotify extends com.netease.nimlib.biz.response.BaseResponse {
}
