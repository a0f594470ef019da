package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelMembersByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
