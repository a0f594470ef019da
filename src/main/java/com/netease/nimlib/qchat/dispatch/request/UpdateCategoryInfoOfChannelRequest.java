package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class UpdateCategoryInfoOfChannelRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
