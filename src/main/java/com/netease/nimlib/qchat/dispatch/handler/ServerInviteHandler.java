package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class ServerInviteHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
