package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetQuickCommentsRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
