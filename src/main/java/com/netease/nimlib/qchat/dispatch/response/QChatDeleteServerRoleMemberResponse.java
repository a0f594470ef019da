package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatDeleteServerRoleMemberResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
