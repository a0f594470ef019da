package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatKickServerMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
