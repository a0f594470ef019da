package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatSubscribeAllChannelRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
