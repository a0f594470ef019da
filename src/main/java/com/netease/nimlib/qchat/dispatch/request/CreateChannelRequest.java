package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class CreateChannelRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
