package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatUpdateMyMemberInfoRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
