package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetServerMuteMemberByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
