package com.netease.nimlib.biz.request.qchat;

/* SKELETON */
public class TokenRequest extends com.netease.nimlib.biz.request.ProtocolRequest {
}
