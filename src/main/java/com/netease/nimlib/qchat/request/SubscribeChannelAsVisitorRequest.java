package com.netease.nimlib.qchat.request;

/* SKELETON */
public class SubscribeChannelAsVisitorRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
