package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMyServerIdentifyResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
