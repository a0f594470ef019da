package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatAcceptServerInviteRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
