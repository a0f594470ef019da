package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUpdateStateResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
