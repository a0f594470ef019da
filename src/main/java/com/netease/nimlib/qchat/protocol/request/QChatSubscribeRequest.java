package com.netease.nimlib.qchat.protocol.request;

/* SKELETON */
public class QChatSubscribeRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
