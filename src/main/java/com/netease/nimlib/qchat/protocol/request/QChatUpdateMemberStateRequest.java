package com.netease.nimlib.qchat.protocol.request;

/* SKELETON */
public class QChatUpdateMemberStateRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
