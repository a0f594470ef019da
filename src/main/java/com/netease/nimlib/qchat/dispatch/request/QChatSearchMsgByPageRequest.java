package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatSearchMsgByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
