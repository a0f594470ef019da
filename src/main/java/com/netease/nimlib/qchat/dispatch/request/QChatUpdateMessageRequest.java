package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatUpdateMessageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
