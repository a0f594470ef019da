package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelBlackWhiteMembersByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
