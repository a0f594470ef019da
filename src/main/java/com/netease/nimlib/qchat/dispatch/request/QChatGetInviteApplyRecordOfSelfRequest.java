package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetInviteApplyRecordOfSelfRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
