package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetExistingServerRolesByAccidsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
