package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class LeaveServerHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
