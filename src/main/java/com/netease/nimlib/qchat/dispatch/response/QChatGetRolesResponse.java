package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
