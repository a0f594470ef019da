package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMemberRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
