package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatServerRoleResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
