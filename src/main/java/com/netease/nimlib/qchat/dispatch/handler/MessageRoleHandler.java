package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class MessageRoleHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
