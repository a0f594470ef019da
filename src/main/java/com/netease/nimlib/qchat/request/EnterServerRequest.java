package com.netease.nimlib.qchat.request;

/* SKELETON */
public class EnterServerRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
