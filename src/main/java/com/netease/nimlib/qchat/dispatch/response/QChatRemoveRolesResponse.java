package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatRemoveRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
