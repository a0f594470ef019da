package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class DeleteChannelRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
