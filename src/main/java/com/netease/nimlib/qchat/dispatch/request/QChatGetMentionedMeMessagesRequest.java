package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetMentionedMeMessagesRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
