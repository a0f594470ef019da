package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUpdateMessageStateResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
