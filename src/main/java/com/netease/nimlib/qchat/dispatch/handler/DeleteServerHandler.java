package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class DeleteServerHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
