package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetExistingChannelBlackWhiteMembersRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
