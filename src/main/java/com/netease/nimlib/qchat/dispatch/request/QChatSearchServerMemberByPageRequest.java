package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatSearchServerMemberByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
