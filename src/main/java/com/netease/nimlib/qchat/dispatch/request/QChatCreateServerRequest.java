package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatCreateServerRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
