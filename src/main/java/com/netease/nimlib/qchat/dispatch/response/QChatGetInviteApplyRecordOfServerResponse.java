package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetInviteApplyRecordOfServerResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
