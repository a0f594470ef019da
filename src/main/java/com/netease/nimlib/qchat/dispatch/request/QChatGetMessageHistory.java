package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetMessageHistory extends com.netease.nimlib.biz.request.ProtocolRequest {
}
