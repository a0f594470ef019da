package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class MessageStateHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
