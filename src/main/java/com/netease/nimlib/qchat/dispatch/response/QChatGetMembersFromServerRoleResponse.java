package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMembersFromServerRoleResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
