package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class SearchChannelByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
