package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetServerMembersByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
