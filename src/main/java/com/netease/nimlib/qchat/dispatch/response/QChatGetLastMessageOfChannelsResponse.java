package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetLastMessageOfChannelsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
