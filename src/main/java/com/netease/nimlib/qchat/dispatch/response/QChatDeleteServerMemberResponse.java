package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatDeleteServerMemberResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
