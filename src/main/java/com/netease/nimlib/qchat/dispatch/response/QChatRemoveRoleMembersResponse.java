package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatRemoveRoleMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
