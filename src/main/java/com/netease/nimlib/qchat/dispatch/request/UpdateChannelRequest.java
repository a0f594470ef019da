package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class UpdateChannelRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
