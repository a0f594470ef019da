package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class DeleteChannelCategoryRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
