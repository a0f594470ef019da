package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetServerRolesByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
