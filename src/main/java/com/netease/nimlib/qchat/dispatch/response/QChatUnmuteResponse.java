package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUnmuteResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
