package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetExistingChannelCategoryBlackWhiteRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
