package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class RoleCheckHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
