package com.netease.nimlib.qchat.protocol.request;

/* SKELETON */
public class QChatGetMyServerIdentifyRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
