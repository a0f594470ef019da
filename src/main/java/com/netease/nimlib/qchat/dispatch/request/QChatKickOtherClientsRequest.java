package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatKickOtherClientsRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
