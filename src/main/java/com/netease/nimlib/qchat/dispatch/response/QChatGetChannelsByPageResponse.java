package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelsByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
