package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUpdateRoleStateResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
