package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatMessageRoleResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
