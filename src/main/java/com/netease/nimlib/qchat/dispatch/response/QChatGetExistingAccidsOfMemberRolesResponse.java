package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetExistingAccidsOfMemberRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
