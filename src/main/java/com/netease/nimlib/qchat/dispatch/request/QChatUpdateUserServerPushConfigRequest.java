package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatUpdateUserServerPushConfigRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
