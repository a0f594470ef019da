package com.netease.nimlib.qchat.protocol.request;

/* SKELETON */
public class QChatLinkStateRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
