package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class GetMuteMemberByPageRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
