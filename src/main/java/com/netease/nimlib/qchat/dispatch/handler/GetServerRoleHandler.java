package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class GetServerRoleHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
