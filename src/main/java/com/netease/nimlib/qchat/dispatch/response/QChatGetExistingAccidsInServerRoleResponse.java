package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetExistingAccidsInServerRoleResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
