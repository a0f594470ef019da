package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatInviteServerMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
