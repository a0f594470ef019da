package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetRoleMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
