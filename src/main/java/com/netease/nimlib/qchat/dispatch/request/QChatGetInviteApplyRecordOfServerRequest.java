package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetInviteApplyRecordOfServerRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
