package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetExistingChannelCategoryBlackWhiteMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
