package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatSubscribeResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
