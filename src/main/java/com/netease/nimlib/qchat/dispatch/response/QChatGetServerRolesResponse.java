package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetServerRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
