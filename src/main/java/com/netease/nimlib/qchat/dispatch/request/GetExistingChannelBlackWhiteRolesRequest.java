package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetExistingChannelBlackWhiteRolesRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
