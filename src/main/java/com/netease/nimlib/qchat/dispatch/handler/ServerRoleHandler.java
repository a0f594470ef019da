package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class ServerRoleHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
