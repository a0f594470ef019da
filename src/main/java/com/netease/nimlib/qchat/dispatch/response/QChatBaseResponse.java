package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatBaseResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
