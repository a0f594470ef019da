package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class UpdateChannelStateHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
