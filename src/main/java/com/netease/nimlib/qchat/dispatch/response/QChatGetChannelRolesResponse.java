package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
