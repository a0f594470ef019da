package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetChannelCategoryBlackWhiteRolesByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
