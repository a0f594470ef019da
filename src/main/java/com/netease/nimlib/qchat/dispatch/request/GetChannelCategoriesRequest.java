package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelCategoriesRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
