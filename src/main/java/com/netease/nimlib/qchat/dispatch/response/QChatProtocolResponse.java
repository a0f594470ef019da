package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatProtocolResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
