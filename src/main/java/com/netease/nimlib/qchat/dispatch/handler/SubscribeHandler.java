package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class SubscribeHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
