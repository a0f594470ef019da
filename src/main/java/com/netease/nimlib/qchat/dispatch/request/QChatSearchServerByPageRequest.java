package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatSearchServerByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
