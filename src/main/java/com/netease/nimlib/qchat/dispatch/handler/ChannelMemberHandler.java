package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class ChannelMemberHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
