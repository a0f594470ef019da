package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatDeleteRoleResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
