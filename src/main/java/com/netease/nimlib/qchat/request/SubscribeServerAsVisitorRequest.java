package com.netease.nimlib.qchat.request;

/* SKELETON */
public class SubscribeServerAsVisitorRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
