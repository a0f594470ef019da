package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGenerateInviteCodeRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
