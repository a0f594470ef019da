package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelCategoriesByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
