package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatDeleteServerRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
