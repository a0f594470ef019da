package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetExistingChannelCategoryBlackWhiteRolesRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
