package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class UpdateChannelBlackWhiteMembersRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
