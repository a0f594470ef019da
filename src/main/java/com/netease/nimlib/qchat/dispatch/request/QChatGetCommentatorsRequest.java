package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetCommentatorsRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
