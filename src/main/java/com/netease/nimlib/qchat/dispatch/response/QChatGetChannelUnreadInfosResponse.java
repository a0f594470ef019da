package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelUnreadInfosResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
