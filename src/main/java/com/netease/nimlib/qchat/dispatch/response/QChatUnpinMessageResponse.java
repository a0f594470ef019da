package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUnpinMessageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
