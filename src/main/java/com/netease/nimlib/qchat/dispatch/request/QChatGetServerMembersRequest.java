package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetServerMembersRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
