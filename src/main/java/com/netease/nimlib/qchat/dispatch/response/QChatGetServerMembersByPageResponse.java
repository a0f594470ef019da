package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetServerMembersByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
