package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatSearchResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
