package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatTopChannelResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
