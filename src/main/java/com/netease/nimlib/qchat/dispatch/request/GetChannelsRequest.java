package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelsRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
