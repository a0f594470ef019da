package com.netease.nimlib.qchat.protocol.request;

/* SKELETON */
public class QChatGetMessageHistoryRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
