package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class KickHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
