package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatPinMessageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
