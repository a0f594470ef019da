package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUpdateChannelRoleStateResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
