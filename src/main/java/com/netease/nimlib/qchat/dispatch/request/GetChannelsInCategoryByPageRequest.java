package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelsInCategoryByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
