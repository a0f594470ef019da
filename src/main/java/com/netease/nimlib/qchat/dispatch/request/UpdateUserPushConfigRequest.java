package com.netease.nimlib.qchat.dispatch.request;

/* SKELETON */
public class UpdateUserPushConfigRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
