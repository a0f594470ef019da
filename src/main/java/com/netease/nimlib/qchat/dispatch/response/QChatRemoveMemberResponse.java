package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatRemoveMemberResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
