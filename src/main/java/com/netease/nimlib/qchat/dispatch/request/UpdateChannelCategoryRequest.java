package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class UpdateChannelCategoryRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
