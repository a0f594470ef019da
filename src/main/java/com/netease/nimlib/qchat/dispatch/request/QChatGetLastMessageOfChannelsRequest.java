package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class QChatGetLastMessageOfChannelsRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
