package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetBannedServerMembersByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
