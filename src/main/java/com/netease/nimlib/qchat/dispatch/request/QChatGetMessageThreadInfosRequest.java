package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetMessageThreadInfosRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
