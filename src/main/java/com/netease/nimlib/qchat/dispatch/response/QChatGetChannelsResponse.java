package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
