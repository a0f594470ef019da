package com.netease.nimlib.qchat.protocol.request;

/* SKELETON */
public class QChatCreateChannelRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
