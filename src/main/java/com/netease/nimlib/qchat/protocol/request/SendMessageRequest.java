package com.netease.nimlib.qchat.protocol.request;

/* SKELETON */
public class SendMessageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
