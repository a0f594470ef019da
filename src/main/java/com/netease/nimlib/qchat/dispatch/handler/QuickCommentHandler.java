package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class QuickCommentHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
