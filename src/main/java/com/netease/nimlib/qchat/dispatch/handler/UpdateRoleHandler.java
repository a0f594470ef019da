package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class UpdateRoleHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
