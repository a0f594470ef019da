package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatUpdateServerRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
