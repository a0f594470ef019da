package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class SearchChannelMembersRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
