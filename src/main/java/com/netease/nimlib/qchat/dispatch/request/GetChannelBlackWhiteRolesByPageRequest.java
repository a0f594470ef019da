package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelBlackWhiteRolesByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
