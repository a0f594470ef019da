package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class UpdatePushTokenHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
