package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatRoleCheckResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
