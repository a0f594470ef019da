package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetInviteApplyRecordOfSelfResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
