package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatUpdateServerMemberInfoRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
