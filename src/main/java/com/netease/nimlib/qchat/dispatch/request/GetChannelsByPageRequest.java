package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelsByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
