package com.netease.nimlib.qchat.request;

/* SKELETON */
public class SubscribeChannelRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
