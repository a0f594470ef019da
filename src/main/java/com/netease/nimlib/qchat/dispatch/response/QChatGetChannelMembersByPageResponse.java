package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelMembersByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
