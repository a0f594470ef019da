package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class ChannelStateHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
