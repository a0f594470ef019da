package com.netease.nimlib.qchat.protocol.request;

/* SKELETON */
public class QChatEnterServerAsVisitorRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
