package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatServerMarkReadRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
