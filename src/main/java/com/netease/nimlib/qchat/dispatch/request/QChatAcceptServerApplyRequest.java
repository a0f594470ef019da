package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatAcceptServerApplyRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
