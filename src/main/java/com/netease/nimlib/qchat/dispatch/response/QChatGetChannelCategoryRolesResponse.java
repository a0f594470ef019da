package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelCategoryRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
