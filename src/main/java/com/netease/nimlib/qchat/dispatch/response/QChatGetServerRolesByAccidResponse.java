package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetServerRolesByAccidResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
