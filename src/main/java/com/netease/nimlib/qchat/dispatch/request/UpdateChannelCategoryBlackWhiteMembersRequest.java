package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class UpdateChannelCategoryBlackWhiteMembersRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
