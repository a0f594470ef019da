package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatAddChannelCategoryMemberRoleResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
