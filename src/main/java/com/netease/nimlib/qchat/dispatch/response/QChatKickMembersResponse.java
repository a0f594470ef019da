package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatKickMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
