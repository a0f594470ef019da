package com.netease.nimlib.qchat.request;

/* SKELETON */
public class SubscribeServerRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
