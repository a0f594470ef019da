package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class SystemNotificationHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
