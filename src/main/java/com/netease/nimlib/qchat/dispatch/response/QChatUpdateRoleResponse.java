package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUpdateRoleResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
