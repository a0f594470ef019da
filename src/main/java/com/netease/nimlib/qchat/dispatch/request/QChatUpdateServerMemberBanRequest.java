package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatUpdateServerMemberBanRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
