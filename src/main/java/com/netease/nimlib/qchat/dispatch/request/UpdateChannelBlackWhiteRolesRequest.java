package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class UpdateChannelBlackWhiteRolesRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
