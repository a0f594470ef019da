package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelCategoryBlackWhiteMembersByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
