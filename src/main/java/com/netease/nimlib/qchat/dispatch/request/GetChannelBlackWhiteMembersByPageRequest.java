package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelBlackWhiteMembersByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
