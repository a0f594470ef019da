package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatAddServerRoleResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
