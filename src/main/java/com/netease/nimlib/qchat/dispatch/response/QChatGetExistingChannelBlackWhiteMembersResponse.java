package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetExistingChannelBlackWhiteMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
