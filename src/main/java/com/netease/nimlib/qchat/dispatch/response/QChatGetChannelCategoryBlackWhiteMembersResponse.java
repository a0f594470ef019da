package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelCategoryBlackWhiteMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
