package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetExistingChannelCategoryBlackWhiteMembersRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
