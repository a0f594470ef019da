package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class UpdateChannelCategoryBlackWhiteRolesRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
