package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelCategoryBlackWhiteRolesByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
