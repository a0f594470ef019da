package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class DeleteChannelHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
