package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatRemoveServerMemberResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
