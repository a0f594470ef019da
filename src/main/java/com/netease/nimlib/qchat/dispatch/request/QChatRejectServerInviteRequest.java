package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatRejectServerInviteRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
