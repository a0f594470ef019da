package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatApplyServerJoinRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
