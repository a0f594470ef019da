package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetMessageHistoryByIdsRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
