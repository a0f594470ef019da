package com.netease.nimlib.qchat.protocol.request;

/* SKELETON */
public class QChatClientStatusRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
