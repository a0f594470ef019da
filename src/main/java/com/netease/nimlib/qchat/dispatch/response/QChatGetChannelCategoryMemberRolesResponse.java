package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelCategoryMemberRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
