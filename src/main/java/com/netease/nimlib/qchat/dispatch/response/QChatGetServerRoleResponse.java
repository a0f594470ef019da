package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetServerRoleResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
