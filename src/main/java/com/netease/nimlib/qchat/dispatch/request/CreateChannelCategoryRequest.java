package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class CreateChannelCategoryRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
