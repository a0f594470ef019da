package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetServerMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
